/*
 * During a Flashback replay, intercepts FramedBlocks camo loading. If the stored camo compound has
 * an int "type" entry, it is decoded with the network reader and returned in place of the normal
 * load. Otherwise, and outside replays, the original load and validation run.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xfacthd.framedblocks.api.block.blockentity.FramedBlockEntity;
import xfacthd.framedblocks.api.camo.CamoContainer;
import xfacthd.framedblocks.api.camo.CamoContainerHelper;

@Mixin(value = FramedBlockEntity.class, remap = false)
public abstract class FramedBlockEntityMixin {

    @Inject(method = "loadAndValidateCamo", at = @At("HEAD"), cancellable = true, remap = false)
    private void flashbackRecipeFix$readReplayNetworkCamo(
            CompoundTag tag, String key, CallbackInfoReturnable<CamoContainer<?, ?>> cir) {
        if (!Flashback.isInReplay()) {
            return;
        }

        // Replays carry the network form of the camo, identified by an int "type" entry.
        CompoundTag camoTag = tag.getCompound(key);
        // TAG_INT is the NBT id for int tags. A missing type entry, or one stored as another tag
        // kind, leaves loading to the original method.
        if (camoTag.contains("type", TAG_INT)) {
            cir.setReturnValue(CamoContainerHelper.readFromNetwork(camoTag));
        }
    }

    /**
     * NBT int tag id, used by the contains check above.
     */
    private static final int TAG_INT = 3;
}
