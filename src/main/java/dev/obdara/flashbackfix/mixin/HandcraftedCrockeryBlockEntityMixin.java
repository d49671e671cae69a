/*
 * After a Handcrafted crockery block entity builds its update tag, writes an empty compound under
 * "item" when its stack is empty. This way an empty stack still sends an item entry.
 */
package dev.obdara.flashbackfix.mixin;

import earth.terrarium.handcrafted.common.blocks.crockery.CrockeryBlockEntity;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CrockeryBlockEntity.class, remap = false)
public abstract class HandcraftedCrockeryBlockEntityMixin {

    @Shadow
    public abstract ItemStack getStack();

    @Inject(method = "getUpdateTag", at = @At("RETURN"), cancellable = true)
    private void flashbackRecipeFix$writeEmptyCrockeryItem(HolderLookup.Provider registryAccess, CallbackInfoReturnable<CompoundTag> cir) {
        if (!getStack().isEmpty()) {
            return;
        }

        CompoundTag tag = cir.getReturnValue();
        // Replaces any item entry the original tag had. A non-empty stack returns earlier and
        // leaves the tag as built.
        tag.put("item", new CompoundTag());
        // The same tag object, changed in place, is set as the return value.
        cir.setReturnValue(tag);
    }
}
