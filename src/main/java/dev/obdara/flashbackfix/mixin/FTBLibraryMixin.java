/*
 * Cancels FTB Library's player-join handler at its start while Flashback is in a replay, and logs
 * each skip. Outside replays the handler runs unchanged.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.ftb.mods.ftblibrary.FTBLibrary;
import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = FTBLibrary.class, remap = false)
public abstract class FTBLibraryMixin {

    @Inject(method = "playerJoined", at = @At("HEAD"), cancellable = true)
    private void flashbackRecipeFix$skipReplayJoinSync(ServerPlayer player, CallbackInfo ci) {
        if (Flashback.isInReplay()) {
            FlashbackRecipeFix.LOGGER.info("Skipped FTB Library join sync during Flashback replay");
            // Cancelling at HEAD means none of the original join logic runs for the player joining
            // the replay.
            ci.cancel();
        }
    }
}
