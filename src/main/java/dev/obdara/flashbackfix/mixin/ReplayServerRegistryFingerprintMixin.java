/*
 * Hooks the return of ReplayServer.getMetadata and hands each non-null result to
 * ReplayRegistryFingerprint, which first activates its tracked states and then checks for a
 * mismatch. A null result is ignored, and the returned value is never replaced.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.playback.ReplayServer;
import com.moulberry.flashback.record.FlashbackMeta;

import dev.obdara.flashbackfix.ReplayRegistryFingerprint;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ReplayServer.class, remap = false)
public abstract class ReplayServerRegistryFingerprintMixin {
   @Inject(
      method = "getMetadata",
      at = @At("RETURN"),
      remap = false
   )
   private void flashbackRecipeFix$checkRegistryFingerprint(CallbackInfoReturnable<FlashbackMeta> cir) {
      FlashbackMeta metadata = cir.getReturnValue();
      if (metadata != null) {
         // Tracked states are activated before the mismatch check runs on the same metadata.
         ReplayRegistryFingerprint.activateTrackedStates(metadata);
         ReplayRegistryFingerprint.warnIfMismatched(metadata);
      }
   }
}
