/*
 * Mod entry point that logs once when constructed and answers, through static methods, whether
 * replay data reloads and replay recipes should be skipped. Recipe skipping is always off. Data
 * reloads are skipped while a begin/end counter is above zero or while any frame on the current
 * thread's stack is Flashback's openReplayWorld.
 */
package dev.obdara.flashbackfix;

import java.util.concurrent.atomic.AtomicInteger;

import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(FlashbackRecipeFix.MOD_ID)
public final class FlashbackRecipeFix {
    public static final String MOD_ID = "flashback_recipe_fix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Depth counter rather than a flag, so nested begin/end pairs keep reloads skipped until the
     * outermost end runs.
     */
    private static final AtomicInteger OPENING_REPLAY_WORLD_DEPTH = new AtomicInteger();

    public FlashbackRecipeFix() {
        LOGGER.info("Flashback Recipe Fix loaded");
    }

    public static boolean shouldSkipReplayRecipes() {
        return false;
    }

    public static boolean shouldSkipReplayDataReload() {
        return OPENING_REPLAY_WORLD_DEPTH.get() > 0 || hasFlashbackOpenReplayWorldFrame();
    }

    public static void beginOpeningReplayWorld() {
        OPENING_REPLAY_WORLD_DEPTH.incrementAndGet();
    }

    public static void endOpeningReplayWorld() {
        // Clamped at zero, so an unmatched end cannot leave a negative count that would cancel the
        // next begin.
        OPENING_REPLAY_WORLD_DEPTH.updateAndGet(count -> Math.max(0, count - 1));
    }

    private static boolean hasFlashbackOpenReplayWorldFrame() {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            if ("com.moulberry.flashback.Flashback".equals(frame.getClassName())
                    && "openReplayWorld".equals(frame.getMethodName())) {
                return true;
            }
        }
        return false;
    }
}
