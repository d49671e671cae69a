/*
 * During a replay, drops NeoForge advanced open-screen payloads whose menu type is registered
 * under one of four mod namespaces. The static handler is intercepted at its head. The menu type
 * is looked up in the built-in menu registry and its namespace is compared against the constants.
 * Only a match cancels the handler, so menus from any other namespace still open as recorded.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handlers.ClientPayloadHandler;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.payload.AdvancedOpenScreenPayload;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientPayloadHandler.class, remap = false)
public abstract class ClientPayloadHandlerMixin {
    private static final String MINECOLONIES_NAMESPACE = "minecolonies";
    private static final String CORPSE_NAMESPACE = "corpse";
    private static final String COSMETIC_ARMOR_NAMESPACE = "cosmeticarmorreworked";
    private static final String ACCESSORIES_NAMESPACE = "accessories";

    @Inject(
            method = "handle(Lnet/neoforged/neoforge/network/payload/AdvancedOpenScreenPayload;Lnet/neoforged/neoforge/network/handling/IPayloadContext;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void flashbackRecipeFix$blockReplayAdvancedScreens(
            AdvancedOpenScreenPayload payload,
            IPayloadContext context,
            CallbackInfo ci
    ) {
        // A call made outside a replay, a null payload or a null menu type all fall through to the
        // normal handler untouched.
        if (!Flashback.isInReplay() || payload == null || payload.menuType() == null) {
            return;
        }

        // When the registry gives no key for the menu type, the payload is passed on rather than
        // blocked.
        ResourceLocation menuTypeId = BuiltInRegistries.MENU.getKey(payload.menuType());
        if (menuTypeId == null) {
            return;
        }

        // Only the namespace counts. For example, minecolonies:anything is blocked, while
        // minecraft:generic_9x3 is not.
        String namespace = menuTypeId.getNamespace();
        if (!isReplayBlockedAdvancedScreenNamespace(namespace)) {
            return;
        }

        FlashbackRecipeFix.LOGGER.info("Blocked advanced screen payload {} during Flashback replay", menuTypeId);
        ci.cancel();
    }

    /**
     * Uses exact, case-sensitive matches against the four constants, and a null namespace gives
     * false.
     */
    private static boolean isReplayBlockedAdvancedScreenNamespace(String namespace) {
        return MINECOLONIES_NAMESPACE.equals(namespace)
                || CORPSE_NAMESPACE.equals(namespace)
                || COSMETIC_ARMOR_NAMESPACE.equals(namespace)
                || ACCESSORIES_NAMESPACE.equals(namespace);
    }
}
