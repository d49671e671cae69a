/*
 * While a replay is active, stops the Copycats EMI integration from rebuilding its item list and
 * logs each skipped call. The static refreshItemList is cancelled at its head; outside a replay it
 * runs as usual.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.copycatsplus.copycats.compat.recipe_viewers.CopycatsEMI", remap = false)
public abstract class CopycatsEMIMixin {
    @Inject(method = "refreshItemList", at = @At("HEAD"), cancellable = true, remap = false)
    private static void flashbackRecipeFix$skipReplayEmiRefresh(CallbackInfo ci) {
        if (!Flashback.isInReplay()) {
            return;
        }

        FlashbackRecipeFix.LOGGER.info("Skipped Copycats EMI item refresh during Flashback replay");
        ci.cancel();
    }
}
