/*
 * Stops the Inventory HUD+ armor, inventory and potion overlays from rendering while Flashback is
 * in a replay. A static flag lets the block message be logged once per stretch of replay. Any
 * render outside a replay resets the flag, so the next replay logs again.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = {
        "dlovin.inventoryhud.gui.overlays.ArmorOverlay",
        "dlovin.inventoryhud.gui.overlays.InventoryOverlay",
        "dlovin.inventoryhud.gui.overlays.PotionOverlay"
}, remap = false)
public abstract class InventoryHudOverlayMixin {

    // True once a block has been logged. Cleared by the next render outside a replay.
    private static boolean flashbackRecipeFix$loggedReplayBlock;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void flashbackRecipeFix$hideReplayInventoryHudOverlay(GuiGraphics guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (Flashback.isInReplay()) {
            if (!flashbackRecipeFix$loggedReplayBlock) {
                FlashbackRecipeFix.LOGGER.info("Blocked Inventory HUD+ overlay during Flashback replay");
                flashbackRecipeFix$loggedReplayBlock = true;
            }
            ci.cancel();
        } else {
            flashbackRecipeFix$loggedReplayBlock = false;
        }
    }
}
