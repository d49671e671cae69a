// Stand-in for MineColonies: colonyId 0 is no colony.
package com.minecolonies.core.entity.citizen;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityCitizen extends LivingEntity {
    public int colonyId;
    public int interactionsOpened;

    public EntityCitizen(EntityType<?> type, Level level) {
        super(type, level);
    }

    public InteractionResult checkAndHandleImportantInteractions(Player player, InteractionHand hand) {
        interactionsOpened++;
        return InteractionResult.SUCCESS;
    }
}
