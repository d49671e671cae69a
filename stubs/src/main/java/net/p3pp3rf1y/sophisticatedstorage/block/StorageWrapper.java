// Stand-in for Sophisticated Storage.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedcore.renderdata.RenderInfo;

public class StorageWrapper {
    private final RenderInfo renderInfo = new RenderInfo();
    private final InventoryHandler inventoryHandler;

    public StorageWrapper(int slots) {
        inventoryHandler = new InventoryHandler(slots);
    }

    public RenderInfo getRenderInfo() {
        return renderInfo;
    }

    public InventoryHandler getInventoryHandler() {
        return inventoryHandler;
    }
}
