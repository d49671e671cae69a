/*
 * During a replay, hides the Cobblemon Raid Dens overlay by intercepting the static methods of its
 * GUI manager. Render and tick are cancelled, both button getters return empty lists, and the
 * three overlay state queries report false. Callers that ask whether an overlay exists therefore
 * see none, while the draw and update paths do nothing. Outside a replay every method runs as
 * before.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.necro.raid.dens.common.client.gui.RaidDenGuiManager", remap = false)
public abstract class CobblemonRaidDensGuiManagerMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private static void flashbackRecipeFix$hideReplayRaidDenOverlay(
            GuiGraphics guiGraphics,
            int mouseX,
            int mouseY,
            float delta,
            CallbackInfo ci
    ) {
        if (!Flashback.isInReplay()) {
            return;
        }
        // This message is logged on each render call made during a replay, not just once.
        FlashbackRecipeFix.LOGGER.info("Blocked Cobblemon Raid Dens overlay during Flashback replay");
        ci.cancel();
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private static void flashbackRecipeFix$skipReplayRaidDenOverlayTick(CallbackInfo ci) {
        if (!Flashback.isInReplay()) {
            return;
        }
        // Tick is cancelled silently, unlike render, which logs.
        ci.cancel();
    }

    @Inject(method = "getButtons", at = @At("HEAD"), cancellable = true)
    private static void flashbackRecipeFix$hideReplayRaidDenButtons(CallbackInfoReturnable<List<Button>> cir) {
        if (!Flashback.isInReplay()) {
            return;
        }
        // The empty list returned here is immutable, so it holds no buttons and cannot be added
        // to.
        cir.setReturnValue(Collections.emptyList());
    }

    @Inject(method = "getOverlayButtons", at = @At("HEAD"), cancellable = true)
    private static void flashbackRecipeFix$hideReplayRaidDenOverlayButtons(CallbackInfoReturnable<List<?>> cir) {
        if (!Flashback.isInReplay()) {
            return;
        }
        cir.setReturnValue(Collections.emptyList());
    }

    /**
     * One injector covers all three boolean queries, because they share the same no-argument
     * signature.
     */
    @Inject(
            method = { "hasOverlay", "hasPartyOverlay", "hasOverlayQueue" },
            at = @At("HEAD"),
            cancellable = true
    )
    private static void flashbackRecipeFix$hideReplayRaidDenOverlayState(CallbackInfoReturnable<Boolean> cir) {
        if (!Flashback.isInReplay()) {
            return;
        }
        cir.setReturnValue(false);
    }
}
