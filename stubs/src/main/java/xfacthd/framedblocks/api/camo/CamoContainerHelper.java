// Stand-in for FramedBlocks: the network form names its factory by an int "type".
package xfacthd.framedblocks.api.camo;

import net.minecraft.nbt.CompoundTag;

public final class CamoContainerHelper {
    public static CamoContainer<?, ?> readFromNetwork(CompoundTag tag) {
        if (tag.getInt("type") != 0) {
            throw new IllegalArgumentException("Unknown camo container factory id " + tag.getInt("type"));
        }
        return new CamoContainer<>(tag.getString("state"));
    }
}
