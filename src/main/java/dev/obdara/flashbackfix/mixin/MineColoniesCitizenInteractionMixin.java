/*
 * During a Flashback replay, short-circuits MineColonies citizen interaction handling at its start
 * and returns SUCCESS, so the citizen's own interaction code does not run. Each blocked call is
 * logged. Outside replays the original method runs.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.minecolonies.core.entity.citizen.EntityCitizen", remap = false)
public abstract class MineColoniesCitizenInteractionMixin {

    @Inject(method = "checkAndHandleImportantInteractions", at = @At("HEAD"), cancellable = true, remap = false)
    private void flashbackRecipeFix$blockReplayCitizenInteraction(
            Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        if (!Flashback.isInReplay()) {
            return;
        }

        FlashbackRecipeFix.LOGGER.info("Blocked MineColonies citizen interaction during Flashback replay");
        // Setting a return value at HEAD cancels the original method. SUCCESS is what the caller
        // receives in its place.
        cir.setReturnValue(InteractionResult.SUCCESS);
    }
}
