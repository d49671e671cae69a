// Stand-in for Handcrafted.
package earth.terrarium.handcrafted.common.blocks.crockery;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CrockeryBlockEntity extends BlockEntity {
    private ItemStack stack = ItemStack.EMPTY;

    public CrockeryBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public ItemStack getStack() {
        return stack;
    }

    public void setStack(ItemStack stack) {
        this.stack = stack;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        if (!stack.isEmpty()) {
            tag.put("item", stack.save(registries));
        }
        return tag;
    }
}
