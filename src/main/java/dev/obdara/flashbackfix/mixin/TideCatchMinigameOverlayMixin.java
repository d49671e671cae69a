/*
 * Keeps Tide's catch minigame overlay from running during a Flashback replay. Calls to start are
 * cancelled while replaying. Render closes the overlay and skips drawing while replaying. Render
 * also closes and skips whenever the shadowed static behavior is null, whether or not a replay is
 * running.
 */
package dev.obdara.flashbackfix.mixin;

import com.li64.tide.client.gui.overlays.CatchMinigameOverlay;
import com.li64.tide.data.fishing.MinigameBehavior;
import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.li64.tide.client.gui.overlays.CatchMinigameOverlay", remap = false)
public abstract class TideCatchMinigameOverlayMixin {
   /**
    * This is bound to the overlay's own static field, so it reflects the minigame state that the
    * target class sets.
    */
   @Shadow(remap = false)
   private static MinigameBehavior behavior;

   @Inject(
      method = "start(BBFF)V",
      at = @At("HEAD"),
      cancellable = true,
      remap = false
   )
   private static void flashbackRecipeFix$blockReplayMinigameStart(
      byte difficulty,
      byte speed,
      float duration,
      float controlSensitivity,
      CallbackInfo ci
   ) {
      if (!Flashback.isInReplay()) {
         return;
      }

      FlashbackRecipeFix.LOGGER.info("Blocked Tide catch minigame during Flashback replay");
      ci.cancel();
   }

   @Inject(
      method = "render(Lnet/minecraft/client/gui/GuiGraphics;F)V",
      at = @At("HEAD"),
      cancellable = true,
      remap = false
   )
   private static void flashbackRecipeFix$hideReplayMinigame(GuiGraphics graphics, float partialTick, CallbackInfo ci) {
      // This check comes before the replay check, so an overlay with no behavior is closed and not
      // drawn in every session.
      if (behavior == null) {
         CatchMinigameOverlay.close();
         ci.cancel();
         return;
      }

      if (!Flashback.isInReplay()) {
         return;
      }

      // Closing as well as cancelling means a minigame that was open when the replay began is shut
      // down, not just hidden for one frame.
      CatchMinigameOverlay.close();
      ci.cancel();
   }
}
