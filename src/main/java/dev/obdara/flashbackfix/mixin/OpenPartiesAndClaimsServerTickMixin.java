/*
 * Cancels the NeoForge pre-tick handler in the string-targeted event class whenever a Flashback
 * replay is active, so its body is skipped on each server tick during playback. Together with
 * OpenPartiesAndClaimsServerCoreMixin, which cancels onServerTickStart, both tick entry points in
 * these mixins are covered.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "xaero.pac.common.event.CommonEventsNeoForge", remap = false)
public abstract class OpenPartiesAndClaimsServerTickMixin {
	@Inject(
			method = "onServerTickPre(Lnet/neoforged/neoforge/event/tick/ServerTickEvent$Pre;)V",
			at = @At("HEAD"),
			cancellable = true,
			remap = false
	)
	private void flashbackRecipeFix$skipReplayOpenPartiesTick(ServerTickEvent.Pre event, CallbackInfo info) {
		if (Flashback.isInReplay()) {
			info.cancel();
		}
	}
}
