// Stand-in for Cobblemon.
package com.cobblemon.mod.common.entity.pokemon;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PokemonEntity extends LivingEntity {
    private final UUID battleId;

    public PokemonEntity(Level level, UUID battleId) {
        super(null, level);
        this.battleId = battleId;
    }

    public UUID getBattleId() {
        return battleId;
    }

    /**
     * Only the base tick runs here, whereas Cobblemon's adds Pokémon behaviour.
     */
    @Override
    public void tick() {
        super.tick();
    }
}
