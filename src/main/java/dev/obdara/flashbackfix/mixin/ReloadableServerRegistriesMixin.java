/*
 * Cuts loot data work short while a replay world is opening, whenever
 * FlashbackRecipeFix.shouldSkipReplayDataReload() is true. Element parsing for item modifiers and
 * loot tables returns an empty registry at once instead of reading resources. Validation is
 * cancelled for every loot data type. When the flag is false, both hooks return without changing
 * anything.
 */
package dev.obdara.flashbackfix.mixin;

import com.google.gson.JsonElement;
import com.mojang.serialization.Lifecycle;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.ReloadableServerRegistries;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.storage.loot.LootDataType;
import net.minecraft.world.level.storage.loot.ValidationContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ReloadableServerRegistries.class, remap = false)
public abstract class ReloadableServerRegistriesMixin {
   @Inject(
      method = "scheduleElementParse",
      at = @At("HEAD"),
      cancellable = true,
      remap = false
   )
   private static void flashbackRecipeFix$skipUnsafeLootParsingForReplayWorld(
      LootDataType<?> lootDataType,
      RegistryOps<JsonElement> ops,
      ResourceManager resourceManager,
      Executor executor,
      CallbackInfoReturnable<CompletableFuture<WritableRegistry<?>>> cir
   ) {
      // Both conditions must hold, so any other loot data type still goes through the normal
      // parse.
      if (FlashbackRecipeFix.shouldSkipReplayDataReload() && isUnsafeReplayLootType(lootDataType)) {
         // The empty experimental registry keeps the registry key, so the caller's future still
         // completes with a registry for that type, only with no entries.
         WritableRegistry<?> registry = new MappedRegistry<>(lootDataType.registryKey(), Lifecycle.experimental());
         FlashbackRecipeFix.LOGGER.info("Skipped {} parsing while Flashback is opening a replay world", lootDataType.registryKey().location());
         // Setting a return value at HEAD cancels the original method, so no resources for this
         // type are read.
         cir.setReturnValue(CompletableFuture.completedFuture(registry));
      }
   }

   private static boolean isUnsafeReplayLootType(LootDataType<?> lootDataType) {
      return Registries.ITEM_MODIFIER.equals(lootDataType.registryKey()) || Registries.LOOT_TABLE.equals(lootDataType.registryKey());
   }

   @Inject(
      method = "validateRegistry",
      at = @At("HEAD"),
      cancellable = true,
      remap = false
   )
   private static <T> void flashbackRecipeFix$skipLootValidationForReplayWorld(
      ValidationContext context,
      LootDataType<T> lootDataType,
      RegistryAccess registryAccess,
      CallbackInfo ci
   ) {
      // Unlike the parse hook, this one does not check the loot type, so validation is skipped for
      // all types while the flag is set.
      if (!FlashbackRecipeFix.shouldSkipReplayDataReload()) {
         return;
      }

      FlashbackRecipeFix.LOGGER.info(
         "Skipped {} validation while Flashback is opening a replay world",
         lootDataType.registryKey().location()
      );
      ci.cancel();
   }
}
