/*
 * Cancels the static onServerTickStart handler of the string-targeted server core class on every
 * call while a Flashback replay is active, so none of its per-tick work runs during playback. Live
 * play is untouched.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The target is given by name rather than by class literal, and remap is off, so the class and the
 * method descriptor are matched exactly as written.
 */
@Mixin(targets = "xaero.pac.common.server.core.ServerCore", remap = false)
public abstract class OpenPartiesAndClaimsServerCoreMixin {
	@Inject(method = "onServerTickStart(Lnet/minecraft/server/MinecraftServer;)V", at = @At("HEAD"), cancellable = true, remap = false)
	private static void flashbackRecipeFix$skipReplayOpenPartiesCoreTick(MinecraftServer server, CallbackInfo info) {
		if (Flashback.isInReplay()) {
			info.cancel();
		}
	}
}
