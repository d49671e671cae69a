// Stand-in for Open Parties and Claims.
package xaero.pac.common.server.core;

import net.minecraft.server.MinecraftServer;

public class ServerCore {
    public static int serverTicks;

    public static void onServerTickStart(MinecraftServer server) {
        serverTicks++;
    }
}
