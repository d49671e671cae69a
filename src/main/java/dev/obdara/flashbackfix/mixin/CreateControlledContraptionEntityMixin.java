/*
 * Before a Create controlled contraption writes its NBT during a Flashback replay, fills a null
 * controller position with the entity's own block position, so the write has a position to store.
 * Outside replays, or when a position is already set, nothing changes.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;
import com.simibubi.create.content.contraptions.ControlledContraptionEntity;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ControlledContraptionEntity.class, remap = false)
public abstract class CreateControlledContraptionEntityMixin {

    /**
     * Shadow of the target entity's field. Assigning it here changes the entity's own state, so
     * the filled value stays after the write.
     */
    @Shadow
    protected BlockPos controllerPos;

    @Inject(method = "writeAdditional", at = @At("HEAD"))
    private void flashbackRecipeFix$fillMissingReplayControllerPos(
            CompoundTag nbt, HolderLookup.Provider registryAccess, boolean spawnPacket, CallbackInfo ci) {
        // Both conditions must hold, so a controller position that is already set is never
        // overwritten, and nothing is filled outside a replay.
        if (this.controllerPos == null && Flashback.isInReplay()) {
            this.controllerPos = ((Entity) (Object) this).blockPosition();
            FlashbackRecipeFix.LOGGER.info("Filled missing Create contraption controller position during Flashback replay");
        }
    }
}
