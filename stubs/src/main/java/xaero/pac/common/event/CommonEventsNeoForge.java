// Stand-in for Open Parties and Claims.
package xaero.pac.common.event;

import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class CommonEventsNeoForge {
    public int serverTicks;

    public void onServerTickPre(ServerTickEvent.Pre event) {
        serverTicks++;
    }
}
