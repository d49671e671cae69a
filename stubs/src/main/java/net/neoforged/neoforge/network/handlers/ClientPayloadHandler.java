// Stand-in for NeoForge.
package net.neoforged.neoforge.network.handlers;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.payload.AdvancedOpenScreenPayload;

public final class ClientPayloadHandler {
    public static void handle(AdvancedOpenScreenPayload payload, IPayloadContext context) {
        Minecraft.getInstance().setScreen(payload.menuType().createScreen());
    }
}
