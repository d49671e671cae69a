/*
 * Makes the ladder full-body animation's validity check report false whenever a Flashback replay
 * is playing, so that animation is never picked during playback. Outside a replay the hook does
 * nothing and the original isValid runs.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.tr7zw.notenoughanimations.access.PlayerData;
import dev.tr7zw.notenoughanimations.animations.fullbody.LadderAnimation;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LadderAnimation.class, remap = false)
public abstract class NotEnoughAnimationsLadderAnimationMixin {
	@Inject(method = "isValid", at = @At("HEAD"), cancellable = true)
	private void flashbackRecipeFix$skipReplayLadderAnimation(
			AbstractClientPlayer player,
			PlayerData data,
			CallbackInfoReturnable<Boolean> cir
	) {
		if (Flashback.isInReplay()) {
			// setReturnValue on a cancellable callback also cancels, so the original isValid body
			// is skipped entirely.
			cir.setReturnValue(false);
		}
	}
}
