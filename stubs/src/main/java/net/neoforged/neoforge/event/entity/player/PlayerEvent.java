// Stand-in for NeoForge.
package net.neoforged.neoforge.event.entity.player;

public class PlayerEvent {
    public static class PlayerChangedDimensionEvent extends PlayerEvent {
    }
}
