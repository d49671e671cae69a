// Stand-in for Sophisticated Storage: a limited barrel always draws its items on its front.
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LimitedBarrelBlockEntity extends BlockEntity {
    private final StorageWrapper storageWrapper;

    public LimitedBarrelBlockEntity(BlockPos pos, BlockState state, int slots) {
        super(pos, state);
        storageWrapper = new StorageWrapper(slots);
    }

    public boolean hasDynamicRenderer() {
        return true;
    }

    public StorageWrapper getStorageWrapper() {
        return storageWrapper;
    }

    public List<Integer> getSlotCounts() {
        return IntStream.range(0, storageWrapper.getInventoryHandler().getSlots())
                .mapToObj(slot -> storageWrapper.getInventoryHandler().getStackInSlot(slot).getCount()).toList();
    }

    public List<Float> getSlotFillLevels() {
        return getSlotCounts().stream().map(count -> count / 64f).toList();
    }
}
