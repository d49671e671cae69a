// Stand-in for Tide.
package com.li64.tide.client.gui.overlays;

import com.li64.tide.data.fishing.MinigameBehavior;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class CatchMinigameOverlay {
    private static MinigameBehavior behavior;

    public static void start(byte difficulty, byte speed, float duration, float controlSensitivity) {
        behavior = new MinigameBehavior(difficulty, speed, duration, controlSensitivity);
    }

    public static void render(GuiGraphics graphics, float partialTick) {
        graphics.drawString(Minecraft.getInstance().font, "catch minigame", 0, 0, -1);
    }

    public static void close() {
        behavior = null;
    }

    public static boolean isActive() {
        return behavior != null;
    }
}
