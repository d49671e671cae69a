// Stand-in for Create.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.contraption.ContraptionType;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractContraptionEntity extends Entity {
    public ContraptionType contraptionType;

    public AbstractContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Reads only the type, whereas Create also rebuilds the contraption itself from this tag.
     */
    public void readAdditional(CompoundTag compound, boolean spawnPacket) {
        String type = compound.getCompound("Contraption").getString("Type");
        contraptionType = Objects.requireNonNull(ContraptionType.fromType(type), () -> "Unknown contraption type " + type);
    }
}
