// Stand-in for Sophisticated Storage: drawn shows the display items drawn.
package net.p3pp3rf1y.sophisticatedstorage.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.p3pp3rf1y.sophisticatedcore.renderdata.RenderInfo;
import net.p3pp3rf1y.sophisticatedstorage.block.LimitedBarrelBlockEntity;

public class LimitedBarrelRenderer {
    public final List<RenderInfo.DisplayItem> drawn = new ArrayList<>();

    /**
     * Only appends display items to drawn, never cleared, instead of drawing them.
     */
    public void render(LimitedBarrelBlockEntity barrel, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        drawn.addAll(barrel.getStorageWrapper().getRenderInfo().getItemDisplayRenderInfo().getDisplayItems());
    }
}
