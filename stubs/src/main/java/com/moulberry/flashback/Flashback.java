// Stand-in for Flashback: a replay is open from openReplayWorld until exitReplay.
package com.moulberry.flashback;

import com.moulberry.flashback.playback.ReplayServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class Flashback {
    private static final Map<String, BiConsumer<Object, IPayloadContext>> CLIENT_PACKET_HANDLERS = new HashMap<>();
    private static ReplayServer replayServer;

    public void onInitializeClient() {
        CLIENT_PACKET_HANDLERS.put("force_client_tick", (payload, context) -> Minecraft.getInstance().tick());
        CLIENT_PACKET_HANDLERS.put("close_screen", (payload, context) -> Minecraft.getInstance().setScreen(null));
        CLIENT_PACKET_HANDLERS.put("clear_entities", (payload, context) -> {
            for (Entity entity : Minecraft.getInstance().level.entitiesForRendering()) {
                if (!(entity instanceof Player)) {
                    entity.discard();
                }
            }
        });
    }

    public static void handleClientPacket(String type, Object payload, IPayloadContext context) {
        CLIENT_PACKET_HANDLERS.get(type).accept(payload, context);
    }

    public static boolean isInReplay() {
        return replayServer != null;
    }

    public static ReplayServer getReplayServer() {
        return replayServer;
    }

    /**
     * Opens the replay synchronously by setting fields directly, whereas Flashback opens it
     * through Minecraft's world-loading flow.
     */
    public static void openReplayWorld(Path path) {
        Minecraft.getInstance().level = new ClientLevel();
        try {
            replayServer = new ReplayServer(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void exitReplay() {
        replayServer = null;
        Minecraft.getInstance().level = null;
    }
}
