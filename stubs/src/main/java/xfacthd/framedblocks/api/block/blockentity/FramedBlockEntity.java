// Stand-in for FramedBlocks: the saved form names its factory by a string "type".
package xfacthd.framedblocks.api.block.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import xfacthd.framedblocks.api.camo.CamoContainer;

public class FramedBlockEntity extends BlockEntity {
    public FramedBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public CamoContainer<?, ?> loadAndValidateCamo(CompoundTag tag, String key) {
        CompoundTag camo = tag.getCompound(key);
        if (!"framedblocks:block".equals(camo.getString("type"))) {
            throw new IllegalArgumentException("Unknown camo container factory " + camo.getString("type"));
        }
        return new CamoContainer<>(camo.getString("state"));
    }
}
