// Stand-in for Create.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ControlledContraptionEntity extends AbstractContraptionEntity {
    protected BlockPos controllerPos;

    public ControlledContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Writes only the controller, whereas Create also saves the rotation axis and angle.
     */
    public void writeAdditional(CompoundTag compound, HolderLookup.Provider registries, boolean spawnPacket) {
        CompoundTag controller = new CompoundTag();
        controller.putInt("X", controllerPos.x());
        controller.putInt("Y", controllerPos.y());
        controller.putInt("Z", controllerPos.z());
        compound.put("Controller", controller);
    }
}
