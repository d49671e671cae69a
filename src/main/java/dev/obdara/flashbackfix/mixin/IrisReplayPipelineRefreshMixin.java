/*
 * Calls IrisReplayPipelineRefresh.tick with the Minecraft client at the end of each client tick.
 */
package dev.obdara.flashbackfix.mixin;

import dev.obdara.flashbackfix.IrisReplayPipelineRefresh;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class IrisReplayPipelineRefreshMixin {

    /**
     * TAIL places the call after the rest of the tick's code, so it sees the state that tick left
     * behind.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void flashbackRecipeFix$refreshIrisAfterReplayLogin(final CallbackInfo ci) {
        IrisReplayPipelineRefresh.tick((Minecraft) (Object) this);
    }
}
