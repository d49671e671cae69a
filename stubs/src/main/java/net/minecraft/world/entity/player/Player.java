// Stand-in for Minecraft.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private CompoundTag shoulderEntityLeft = new CompoundTag();
    private CompoundTag shoulderEntityRight = new CompoundTag();

    public Player(Level level) {
        // Passes no entity type, so getType() gives null; Minecraft players have the player type.
        super(null, level);
    }

    public CompoundTag getShoulderEntityLeft() {
        return shoulderEntityLeft;
    }

    public void setShoulderEntityLeft(CompoundTag tag) {
        shoulderEntityLeft = tag;
    }

    public CompoundTag getShoulderEntityRight() {
        return shoulderEntityRight;
    }

    public void setShoulderEntityRight(CompoundTag tag) {
        shoulderEntityRight = tag;
    }
}
