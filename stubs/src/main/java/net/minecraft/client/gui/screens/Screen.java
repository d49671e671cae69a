// Stand-in for Minecraft.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class Screen {
    private final List<Object> children = new ArrayList<>();

    public List<Object> children() {
        return children;
    }

    /**
     * Draws only the class's simple name, no widgets.
     */
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.drawString(Minecraft.getInstance().font, getClass().getSimpleName(), 0, 0, -1);
    }
}
