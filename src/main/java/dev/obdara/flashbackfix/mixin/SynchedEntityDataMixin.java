/*
 * During a Flashback replay, drops incoming synced entity values that do not fit the entity's
 * tracked fields and logs each one instead of applying it. assignValues first runs a read-only
 * pass, and if every value has an id inside itemsById with a matching field and serializer, the
 * original method runs untouched. Otherwise the hook applies only the valid values through the
 * shadowed assignValue, fires the per-field and batch update callbacks itself, and cancels the
 * original. A second hook on assignValue skips any single value whose serializer differs from its
 * field's. Outside a replay both hooks do nothing.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SynchedEntityData.class, remap = false)
public abstract class SynchedEntityDataMixin {
   /**
    * The array index is the data value id, and an entry can be null, which both hooks check before
    * use.
    */
   @Shadow
   private SynchedEntityData.DataItem<?>[] itemsById;
   @Shadow
   private SyncedDataHolder entity;

   /**
    * The body never runs, because Mixin binds this declaration to the target class's own
    * assignValue.
    */
   @Shadow
   private <T> void assignValue(SynchedEntityData.DataItem<T> dataItem, SynchedEntityData.DataValue<?> dataValue) {
      throw new AssertionError();
   }

   @Inject(
      method = "assignValues",
      at = @At("HEAD"),
      cancellable = true
   )
   private void flashbackRecipeFix$skipInvalidReplayEntityData(List<SynchedEntityData.DataValue<?>> values, CallbackInfo ci) {
      if (!Flashback.isInReplay()) {
         return;
      }

      // The first pass only detects a problem, so fully valid batches keep the original code path.
      boolean hasInvalid = false;
      for (SynchedEntityData.DataValue<?> dataValue : values) {
         int id = dataValue.id();
         // For example, with 10 tracked fields, ids 0 to 9 pass, while -1 or 10 mark the batch as
         // invalid.
         if (id < 0 || id >= itemsById.length) {
            hasInvalid = true;
            break;
         }
         SynchedEntityData.DataItem<?> dataItem = itemsById[id];
         if (dataItem == null || !Objects.equals(dataValue.serializer(), dataItem.getAccessor().serializer())) {
            hasInvalid = true;
            break;
         }
      }
      if (!hasInvalid) {
         return;
      }

      // Only values that were actually applied are collected, so the batch callback never sees
      // skipped ones.
      List<SynchedEntityData.DataValue<?>> assigned = new ArrayList<>();
      for (SynchedEntityData.DataValue<?> dataValue : values) {
         int id = dataValue.id();
         if (id < 0 || id >= itemsById.length) {
            FlashbackRecipeFix.LOGGER.info(
               "Skipped out-of-range replay entity data field {} on {} with {} tracked fields",
               id,
               this.entity,
               itemsById.length
            );
            continue;
         }

         SynchedEntityData.DataItem<?> dataItem = itemsById[id];
         if (dataItem == null) {
            FlashbackRecipeFix.LOGGER.info("Skipped missing replay entity data field {} on {}", id, this.entity);
            continue;
         }

         if (!Objects.equals(dataValue.serializer(), dataItem.getAccessor().serializer())) {
            FlashbackRecipeFix.LOGGER.info(
               "Skipped mismatched replay entity data field {}: expected serializer {}, got {}",
               id,
               dataItem.getAccessor().serializer(),
               dataValue.serializer()
            );
            continue;
         }

         // Each applied value triggers its own field callback right away, and the batch callback
         // below gets the whole applied list.
         this.assignReplayValue(dataItem, dataValue);
         this.entity.onSyncedDataUpdated(dataItem.getAccessor());
         assigned.add(dataValue);
      }

      // This runs even when every value was skipped, in which case it receives an empty list.
      this.entity.onSyncedDataUpdated(assigned);
      ci.cancel();
   }

   @Inject(
      method = "assignValue(Lnet/minecraft/network/syncher/SynchedEntityData$DataItem;Lnet/minecraft/network/syncher/SynchedEntityData$DataValue;)V",
      at = @At("HEAD"),
      cancellable = true
   )
   private <T> void flashbackRecipeFix$skipMismatchedReplayEntityData(
      SynchedEntityData.DataItem<T> dataItem,
      SynchedEntityData.DataValue<?> dataValue,
      CallbackInfo ci
   ) {
      if (!Flashback.isInReplay()) {
         return;
      }

      // A matching serializer lets the original assignValue run, which is also the path taken by
      // values already checked in assignValues.
      if (Objects.equals(dataValue.serializer(), dataItem.getAccessor().serializer())) {
         return;
      }

      FlashbackRecipeFix.LOGGER.info(
         "Skipped mismatched replay entity data field {}: expected serializer {}, got {}",
         dataItem.getAccessor().id(),
         dataItem.getAccessor().serializer(),
         dataValue.serializer()
      );
      ci.cancel();
   }

   /**
    * The raw cast drops the wildcard so the generic assignValue accepts the item, and the
    * serializer checks made beforehand are what keep the value and field types in line.
    */
   private void assignReplayValue(SynchedEntityData.DataItem<?> dataItem, SynchedEntityData.DataValue<?> dataValue) {
      this.assignValue((SynchedEntityData.DataItem)dataItem, dataValue);
   }
}
