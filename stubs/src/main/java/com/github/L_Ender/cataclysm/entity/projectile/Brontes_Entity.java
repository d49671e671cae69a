// Stand-in for L_Ender's Cataclysm.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Brontes_Entity extends Entity {
    public Brontes_Entity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
