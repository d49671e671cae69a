// Stand-in for Minecraft: sentPackets shows what was sent to the player.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<Object> sentPackets = new ArrayList<>();

    public ServerPlayer(ServerLevel level) {
        super(level);
    }
}
