// Stand-in for Cobblemon Raid Dens: the overlay state is kept in plain fields.
package com.necro.raid.dens.common.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;

public class RaidDenGuiManager {
    public static final List<Button> BUTTONS = new ArrayList<>();
    public static final List<Button> OVERLAY_BUTTONS = new ArrayList<>();
    public static final Deque<String> OVERLAY_QUEUE = new ArrayDeque<>();
    public static boolean overlay;
    public static boolean partyOverlay;
    public static int ticks;

    public static void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        if (hasOverlay()) {
            guiGraphics.drawString(Minecraft.getInstance().font, "raid den", 0, 0, -1);
        }
    }

    public static void tick() {
        ticks++;
    }

    public static List<Button> getButtons() {
        return BUTTONS;
    }

    public static List<Button> getOverlayButtons() {
        return OVERLAY_BUTTONS;
    }

    public static boolean hasOverlay() {
        return overlay;
    }

    public static boolean hasPartyOverlay() {
        return partyOverlay;
    }

    public static boolean hasOverlayQueue() {
        return !OVERLAY_QUEUE.isEmpty();
    }
}
