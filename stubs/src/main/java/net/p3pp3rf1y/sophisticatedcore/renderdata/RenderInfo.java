// Stand-in for Sophisticated Core.
package net.p3pp3rf1y.sophisticatedcore.renderdata;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class RenderInfo {
    private ItemDisplayRenderInfo itemDisplayRenderInfo = new ItemDisplayRenderInfo(List.of());

    public ItemDisplayRenderInfo getItemDisplayRenderInfo() {
        return itemDisplayRenderInfo;
    }

    /**
     * Keeps only the display items and drops the slot lists Sophisticated Core stores with them.
     */
    public void refreshItemDisplayRenderInfo(List<DisplayItem> displayItems, List<Integer> inaccessibleSlots, List<Integer> lockedSlots, List<Integer> slotCounts, List<Float> slotFillRatios) {
        itemDisplayRenderInfo = new ItemDisplayRenderInfo(List.copyOf(displayItems));
    }

    public record ItemDisplayRenderInfo(List<DisplayItem> displayItems) {
        public List<DisplayItem> getDisplayItems() {
            return displayItems;
        }
    }

    public record DisplayItem(ItemStack item, int rotation, int slotIndex, DisplaySide displaySide, int displayIndex) {
    }
}
