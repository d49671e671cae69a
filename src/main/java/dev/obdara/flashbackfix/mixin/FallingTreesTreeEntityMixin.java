/*
 * Keeps Falling Trees tree entities renderable during a Flashback replay even when their tree type
 * was never set. Frustum culling is switched off at construction and again on each tick. Both
 * getTreeType and tick go through one helper. In a replay, that helper fills a null treeType with
 * the registered generic tree and stores it in the field, so later calls see it directly. A
 * per-entity flag logs the fill message once.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.pandasystems.fallingtrees.FallingTreesRegistriesKt;
import dev.pandasystems.fallingtrees.api.TreeType;
import dev.pandasystems.fallingtrees.entity.TreeEntity;
import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TreeEntity.class, remap = false)
public abstract class FallingTreesTreeEntityMixin {

    /**
     * Registry key used to look up the fallback tree type.
     */
    @Unique
    private static final ResourceLocation FLASHBACK_RECIPE_FIX$GENERIC_TREE =
            ResourceLocation.fromNamespaceAndPath("fallingtrees", "generic");

    @Shadow
    public TreeType treeType;

    /**
     * Set on the first fill, so later fills on the same entity do not log again.
     */
    @Unique
    private boolean flashbackRecipeFix$loggedFallback;

    /**
     * With culling off from construction onward, the entity is drawn even when its bounding box
     * lies outside the view frustum.
     */
    @Inject(method = "<init>", at = @At("RETURN"), remap = false)
    private void flashbackRecipeFix$disableTreeFrustumCulling(EntityType<?> entityType, Level level, final CallbackInfo ci) {
        ((Entity) (Object) this).noCulling = true;
    }

    @Inject(method = "getTreeType", at = @At("HEAD"), cancellable = true, remap = false)
    private void flashbackRecipeFix$getReplayFallbackTreeType(CallbackInfoReturnable<TreeType> cir) {
        TreeType fallback = flashbackRecipeFix$getOrCreateFallbackTreeType();
        // A null result means treeType is still null. In that case the original getter runs.
        if (fallback != null) {
            cir.setReturnValue(fallback);
        }
    }

    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private void flashbackRecipeFix$prepareTreeForRendering(CallbackInfo ci) {
        ((Entity) (Object) this).noCulling = true;
        // Calling the helper each tick fills the field before a render asks for the type. The
        // return value is not needed here.
        flashbackRecipeFix$getOrCreateFallbackTreeType();
    }

    @Unique
    private TreeType flashbackRecipeFix$getOrCreateFallbackTreeType() {
        // Outside a replay the field is returned as it is, even when null. A field that is already
        // set is never replaced.
        if (!Flashback.isInReplay() || this.treeType != null) {
            return this.treeType;
        }

        TreeType tree = FallingTreesRegistriesKt.getTree(FLASHBACK_RECIPE_FIX$GENERIC_TREE);
        // If the generic tree is not registered, the field stays null and getTreeType falls back
        // to its original code.
        if (tree == null) {
            return null;
        }

        this.treeType = tree;
        if (!this.flashbackRecipeFix$loggedFallback) {
            this.flashbackRecipeFix$loggedFallback = true;
            FlashbackRecipeFix.LOGGER.info("Filled missing Falling Trees tree type during Flashback replay");
        }
        return tree;
    }
}
