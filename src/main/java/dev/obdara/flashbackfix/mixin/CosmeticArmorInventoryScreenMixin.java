/*
 * During a replay, closes the Cosmetic Armor inventory screen as soon as it tries to render. The
 * render call is cancelled after setScreen(null), so nothing of the screen is drawn and the client
 * is left with no open screen.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "lain.mods.cos.impl.client.gui.GuiCosArmorInventory", remap = false)
public abstract class CosmeticArmorInventoryScreenMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void flashbackRecipeFix$closeReplayCosmeticArmorInventory(
            GuiGraphics guiGraphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci
    ) {
        if (!Flashback.isInReplay()) {
            return;
        }

        FlashbackRecipeFix.LOGGER.info("Blocked Cosmetic Armor inventory screen during Flashback replay");
        // Closing before cancelling leaves no screen to render on the next frame, and the cancel
        // stops this frame's draw.
        Minecraft.getInstance().setScreen(null);
        ci.cancel();
    }
}
