// Stand-in for MineColonies.
package com.minecolonies.core.event;

import com.minecolonies.core.entity.citizen.EntityCitizen;

import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class EventHandler {
    public static void onEntityAdded(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof EntityCitizen citizen && citizen.colonyId == 0) {
            event.setCanceled(true);
        }
    }
}
