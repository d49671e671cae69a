/*
 * During a replay, cancels the Cosmetic Armor client GUI handler's screen-render and post-init
 * handlers, so the handler neither draws nor adds its inventory widgets. Each injection returns
 * early outside a replay and otherwise cancels at the head.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.neoforged.neoforge.client.event.ScreenEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "lain.mods.cos.impl.client.GuiHandler", remap = false)
public abstract class CosmeticArmorGuiHandlerMixin {
    @Inject(
            method = "handleGuiDrawPre",
            at = @At("HEAD"),
            cancellable = true
    )
    private void flashbackRecipeFix$skipReplayCosmeticArmorDraw(
            ScreenEvent.Render.Pre event,
            CallbackInfo ci
    ) {
        if (!Flashback.isInReplay()) {
            return;
        }

        // Unlike the init hook, the draw hook logs nothing, so no log line is written on each
        // render pass.
        ci.cancel();
    }

    @Inject(
            method = "handleGuiInitPost",
            at = @At("HEAD"),
            cancellable = true
    )
    private void flashbackRecipeFix$skipReplayCosmeticArmorInit(
            ScreenEvent.Init.Post event,
            CallbackInfo ci
    ) {
        if (!Flashback.isInReplay()) {
            return;
        }

        FlashbackRecipeFix.LOGGER.info("Blocked Cosmetic Armor inventory widgets during Flashback replay");
        ci.cancel();
    }
}
