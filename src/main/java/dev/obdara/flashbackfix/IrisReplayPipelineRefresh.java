/*
 * Per-tick state machine that rebuilds the Iris shader pipeline once for each Flashback replay,
 * some ticks after the replay is first seen. tick must be called every client tick. The three
 * static fields carry state between calls, and leaving the replay resets them so that the next
 * replay refreshes again.
 */
package dev.obdara.flashbackfix;

import com.moulberry.flashback.Flashback;

import net.irisshaders.iris.Iris;
import net.minecraft.client.Minecraft;

public final class IrisReplayPipelineRefresh {
   /**
    * Countdown to the refresh, or -1 when none is pending.
    */
   private static int pendingTicks = -1;
   private static boolean wasInReplay;
   private static boolean refreshedThisReplay;

   private IrisReplayPipelineRefresh() {
   }

   public static void tick(Minecraft minecraft) {
      boolean inReplay = false;
      // Any failure while asking Flashback is treated as not being in a replay, which resets the
      // state below.
      try {
         inReplay = Flashback.isInReplay();
      } catch (Throwable ignored) {
      }

      if (!inReplay) {
         wasInReplay = false;
         refreshedThisReplay = false;
         pendingTicks = -1;
         return;
      }

      if (!wasInReplay) {
         wasInReplay = true;
         refreshedThisReplay = false;
         // The entry tick only arms the countdown. Later ticks decrement it, and the refresh runs
         // on the tick it reaches 0, the 40th tick after entry.
         pendingTicks = 40;
         return;
      }

      if (!refreshedThisReplay && pendingTicks >= 0) {
         pendingTicks--;
         if (pendingTicks > 0) {
            return;
         }

         refreshedThisReplay = true;
         pendingTicks = -1;
         refreshIrisPipeline(minecraft);
      }
   }

   private static void refreshIrisPipeline(Minecraft minecraft) {
      if (minecraft.level == null) {
         return;
      }

      try {
         Iris.getPipelineManager().destroyPipeline();
         Iris.getPipelineManager().preparePipeline(Iris.getCurrentDimension());
         
         // Marks all loaded chunks for rebuild so they are drawn with the newly prepared pipeline.
         if (minecraft.levelRenderer != null) {
            minecraft.levelRenderer.allChanged();
         }

         if (minecraft.getMainRenderTarget() != null) {
            minecraft.getMainRenderTarget().bindWrite(true);
         }

         FlashbackRecipeFix.LOGGER.info("Refreshed Iris shader pipeline after Flashback replay login");
      } catch (Throwable throwable) {
         FlashbackRecipeFix.LOGGER.warn("Could not refresh Iris shader pipeline after Flashback replay login", throwable);
      }
   }
}
