// Stand-in for Comforts: sleeping players are drawn lower, in a pushed pose.
package com.illusivesoulworks.comforts.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

public class ComfortsClientEvents {
    public static void onPlayerRenderPre(Player player, PoseStack poseStack) {
        if (player.getPose() == Pose.SLEEPING) {
            poseStack.pushPose();
            poseStack.translate(0, -0.375, 0);
        }
    }

    public static void onPlayerRenderPost(Player player, PoseStack poseStack) {
        if (player.getPose() == Pose.SLEEPING) {
            poseStack.popPose();
        }
    }
}
