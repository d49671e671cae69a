// Stand-in for Botany Pots.
package net.darkhax.botanypots.common.impl.block.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AbstractBotanyPotBlockEntity extends BlockEntity {
    private final Map<Integer, ItemStack> items = new HashMap<>();

    public AbstractBotanyPotBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void setItem(int slot, ItemStack stack) {
        items.put(slot, stack);
    }
}
