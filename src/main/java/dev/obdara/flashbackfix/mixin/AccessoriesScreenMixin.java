/*
 * Closes the Accessories inventory screens whenever one of them tries to draw during a Flashback
 * replay. Both screen classes are named by string with remapping off, and the check runs at the
 * head of render each frame, before any of the screen's own drawing.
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

@Mixin(
        targets = {
                "io.wispforest.accessories.client.gui.AccessoriesScreen",
                "io.wispforest.accessories.client.gui.AccessoriesExperimentalScreen"
        },
        remap = false
)
public abstract class AccessoriesScreenMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void flashbackRecipeFix$closeReplayAccessoriesScreen(
            GuiGraphics guiGraphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci
    ) {
        if (!Flashback.isInReplay()) {
            return;
        }

        FlashbackRecipeFix.LOGGER.info("Blocked Accessories screen during Flashback replay");
        // Clearing the current screen and then cancelling means this frame draws nothing from the
        // screen, and the next frame has no screen to render.
        Minecraft.getInstance().setScreen(null);
        ci.cancel();
    }
}
