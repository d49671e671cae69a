// Stand-in for Cobblemon: drawn shows the shoulder tags drawn.
package com.cobblemon.mod.common.client.render.layer;

import com.cobblemon.mod.common.util.CompoundTagExtensionsKt;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class PokemonOnShoulderRenderer {
    public final List<CompoundTag> drawn = new ArrayList<>();

    /**
     * Draws nothing and uses no argument but player, whereas Cobblemon renders the shoulder
     * Pokémon.
     */
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, Player player, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch, boolean leftSideFirst) {
        CompoundTag left = player.getShoulderEntityLeft();
        if (CompoundTagExtensionsKt.isPokemonEntity(left)) {
            drawn.add(left);
        }
        CompoundTag right = player.getShoulderEntityRight();
        if (CompoundTagExtensionsKt.isPokemonEntity(right)) {
            drawn.add(right);
        }
    }
}
