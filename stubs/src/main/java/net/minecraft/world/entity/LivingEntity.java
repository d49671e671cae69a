// Stand-in for Minecraft.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockState;

public class LivingEntity extends Entity {
    public float yHeadRot;
    public float yBodyRot;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public boolean onClimbable() {
        BlockState state = level().getBlockState(blockPosition());
        // Only ladder blocks count here; Minecraft checks the climbable block tag.
        return state != null && state.getBlock() instanceof LadderBlock;
    }
}
