// Stand-in for FTB Library.
package dev.ftb.mods.ftblibrary;

import net.minecraft.server.level.ServerPlayer;

public class FTBLibrary {
    public void playerJoined(ServerPlayer player) {
        player.sentPackets.add("ftblibrary:sync_known_server_registries");
    }
}
