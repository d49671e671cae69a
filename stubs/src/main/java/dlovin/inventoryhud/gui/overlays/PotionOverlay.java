// Stand-in for Inventory HUD+.
package dlovin.inventoryhud.gui.overlays;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class PotionOverlay {
    /**
     * Draws only its class name, not potion effects.
     */
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        guiGraphics.drawString(Minecraft.getInstance().font, "PotionOverlay", 0, 0, -1);
    }
}
