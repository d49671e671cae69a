// Stand-in for Minecraft: rendered shows what each renderer drew, a tree's type for a falling tree.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.pandasystems.fallingtrees.entity.TreeEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    public final List<Object> rendered = new ArrayList<>();

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        rendered.add(entity instanceof TreeEntity tree ? tree.getTreeType() : entity);
    }
}
