// Stand-in for Cobblemon Raid Dens.
package com.necro.raid.dens.neoforge.events;

import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ModEvents {
    public static int dimensionChanges;

    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        dimensionChanges++;
    }
}
