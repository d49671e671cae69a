// Stand-in for Inventory HUD+.
package dlovin.inventoryhud.gui.overlays;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class InventoryOverlay {
    /**
     * Draws only its class name, not the inventory.
     */
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        guiGraphics.drawString(Minecraft.getInstance().font, "InventoryOverlay", 0, 0, -1);
    }
}
