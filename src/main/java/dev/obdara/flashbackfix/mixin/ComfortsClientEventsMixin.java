/*
 * During a replay, skips both of Comforts' player render hooks for any player whose pose is
 * SLEEPING. The pre and post handlers use the same test, so they stay paired as long as the pose
 * does not change between the two calls. Awake players, and all play outside a replay, still go
 * through both.
 */
package dev.obdara.flashbackfix.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.moulberry.flashback.Flashback;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.illusivesoulworks.comforts.client.ComfortsClientEvents", remap = false)
public abstract class ComfortsClientEventsMixin {
    @Inject(method = "onPlayerRenderPre(Lnet/minecraft/world/entity/player/Player;Lcom/mojang/blaze3d/vertex/PoseStack;)V", at = @At("HEAD"), cancellable = true, remap = false)
    private static void flashbackRecipeFix$skipReplaySleepPreOffset(Player player, PoseStack poseStack, CallbackInfo ci) {
        if (Flashback.isInReplay() && player.getPose() == Pose.SLEEPING) {
            ci.cancel();
        }
    }

    @Inject(method = "onPlayerRenderPost(Lnet/minecraft/world/entity/player/Player;Lcom/mojang/blaze3d/vertex/PoseStack;)V", at = @At("HEAD"), cancellable = true, remap = false)
    private static void flashbackRecipeFix$skipReplaySleepPostOffset(Player player, PoseStack poseStack, CallbackInfo ci) {
        // This uses the same test as the pre hook, so the two handlers are skipped together rather
        // than one running without the other.
        if (Flashback.isInReplay() && player.getPose() == Pose.SLEEPING) {
            ci.cancel();
        }
    }
}
