/*
 * Runs at the start of each entity render. During a Flashback replay only, it probes Falling Trees
 * tree entities by calling their getTreeType method through reflection. If that call throws, that
 * entity's render is cancelled for the frame and the cause is logged. Other reflection failures
 * are logged at debug level and the render proceeds. Non-tree entities, and everything outside a
 * replay, pass through untouched.
 */
package dev.obdara.flashbackfix.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import java.lang.reflect.InvocationTargetException;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderDispatcher.class)
public abstract class FallingTreesReplayRendererMixin {

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private <E extends Entity> void flashbackRecipeFix$skipInvalidFallingTree(
            E entity, double x, double y, double z, float rotationYaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, CallbackInfo ci) {
        // The null check runs before the helper, which dereferences the entity to read its type.
        if (!Flashback.isInReplay() || entity == null || !flashbackRecipeFix$isFallingTree(entity)) {
            return;
        }

        // Probe the tree type; if the getter throws, this entity cannot be rendered.
        try {
            entity.getClass().getMethod("getTreeType").invoke(entity);
        } catch (InvocationTargetException exception) {
            FlashbackRecipeFix.LOGGER.info("Skipped one invalid Falling Trees render during Flashback replay", exception.getCause());
            ci.cancel();
        } catch (ReflectiveOperationException exception) {
            // Other reflective failures, such as the method not being found, leave the render to
            // go ahead.
            FlashbackRecipeFix.LOGGER.debug("Could not inspect Falling Trees entity during Flashback replay", exception);
        }
    }

    /**
     * Identifies tree entities by registry key, namespace fallingtrees and path tree. An entity
     * type with no key yields false.
     */
    private static boolean flashbackRecipeFix$isFallingTree(Entity entity) {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return key != null && "fallingtrees".equals(key.getNamespace()) && "tree".equals(key.getPath());
    }
}
