// Stand-in for Falling Trees: getTreeType is Kotlin's non-null getter of a lateinit property.
package dev.pandasystems.fallingtrees.entity;

import dev.pandasystems.fallingtrees.api.TreeType;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class TreeEntity extends Entity {
    public TreeType treeType;

    public TreeEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public TreeType getTreeType() {
        if (treeType == null) {
            throw new IllegalStateException("lateinit property treeType has not been initialized");
        }
        return treeType;
    }

    @Override
    public void tick() {
        super.tick();
    }
}
