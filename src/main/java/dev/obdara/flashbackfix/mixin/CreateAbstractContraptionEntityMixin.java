/*
 * During a Flashback replay, hooks the start of the NBT read for Create's contraption entity. If
 * the stored contraption type does not resolve, the entity is discarded, its read is cancelled and
 * the type is logged. Empty tags and resolvable types go through the original read.
 */
package dev.obdara.flashbackfix.mixin;

import com.simibubi.create.api.contraption.ContraptionType;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbstractContraptionEntity.class, remap = false)
public abstract class CreateAbstractContraptionEntityMixin {

    @Inject(method = "readAdditional(Lnet/minecraft/nbt/CompoundTag;Z)V", at = @At("HEAD"), cancellable = true)
    private void flashbackRecipeFix$skipInvalidContraption(CompoundTag nbt, boolean spawnPacket, CallbackInfo ci) {
        // Empty tags skip the type check and reach the original read untouched.
        if (nbt.isEmpty()) {
            return;
        }

        String type = nbt.getCompound("Contraption").getString("Type");
        // A non-null lookup means the type resolves, so the original method runs as usual.
        if (ContraptionType.fromType(type) != null) {
            return;
        }

        ((Entity) (Object) this).discard();
        // Cancelling at HEAD keeps the original read from running on the discarded entity.
        ci.cancel();
        FlashbackRecipeFix.LOGGER.info("Skipped invalid Create contraption entity: {}", type);
    }
}
