/*
 * While a replay plays, cancels the Raid Dens mod's NeoForge dimension-change handler at its head
 * and logs each skip, so dimension changes in a replay never reach that handler's body. Outside a
 * replay the event is handled normally.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.necro.raid.dens.neoforge.events.ModEvents", remap = false)
public abstract class CobblemonRaidDensModEventsMixin {
    @Inject(method = "onDimensionChange", at = @At("HEAD"), cancellable = true)
    private static void flashbackRecipeFix$skipReplayRaidDenDimensionChange(
            PlayerEvent.PlayerChangedDimensionEvent event,
            CallbackInfo ci
    ) {
        if (!Flashback.isInReplay()) {
            return;
        }
        FlashbackRecipeFix.LOGGER.info("Skipped Cobblemon Raid Dens dimension-change handling during Flashback replay");
        ci.cancel();
    }
}
