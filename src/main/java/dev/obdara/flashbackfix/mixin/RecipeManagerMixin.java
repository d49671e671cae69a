/*
 * Replaces the recipe manager's apply step with two replay-specific paths chosen by flags from
 * FlashbackRecipeFix. When data reload is to be skipped, each recipe JSON is parsed on its own,
 * failures are counted and logged at debug level, and the rest are installed. When only recipes
 * are to be skipped, both lookup maps are set empty. Either path cancels the original apply; the
 * lenient path wins when both flags hold, and with neither flag vanilla loading runs.
 */
package dev.obdara.flashbackfix.mixin;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RecipeManager.class, remap = false)
public abstract class RecipeManagerMixin {
	@Shadow
	@Final
	private HolderLookup.Provider registries;

	@Shadow
	private Multimap<RecipeType<?>, RecipeHolder<?>> byType;

	@Shadow
	private Map<ResourceLocation, RecipeHolder<?>> byName;

	@Shadow
	private boolean hasErrors;

	@Inject(
			method = "apply(Ljava/util/Map;Lnet/minecraft/server/packs/resources/ResourceManager;Lnet/minecraft/util/profiling/ProfilerFiller;)V",
			at = @At("HEAD"),
			cancellable = true,
			remap = false
	)
	private void flashbackRecipeFix$skipRecipesForReplayWorld(
			Map<ResourceLocation, JsonElement> recipeJsons,
			ResourceManager resourceManager,
			ProfilerFiller profiler,
			CallbackInfo info
	) {
		if (FlashbackRecipeFix.shouldSkipReplayDataReload()) {
			flashbackRecipeFix$applyReplayRecipesLeniently(recipeJsons);
			info.cancel();
			return;
		}

		if (!FlashbackRecipeFix.shouldSkipReplayRecipes()) {
			return;
		}

		// Resets the error flag so a value from an earlier load does not carry over into the
		// skipped one.
		this.hasErrors = false;
		this.byType = ImmutableMultimap.of();
		this.byName = ImmutableMap.of();

		FlashbackRecipeFix.LOGGER.info(
				"Skipped {} recipes while Flashback is opening a replay world",
				recipeJsons.size()
		);
		info.cancel();
	}

	/**
	 * Example: with 100 JSON entries of which 3 fail to parse, both maps receive the same 97
	 * holders, and the log reports 97 loaded and 3 skipped. byType.size() counts multimap entries,
	 * so it equals the number of holders.
	 */
	private void flashbackRecipeFix$applyReplayRecipesLeniently(Map<ResourceLocation, JsonElement> recipeJsons) {
		this.hasErrors = false;

		ImmutableMultimap.Builder<RecipeType<?>, RecipeHolder<?>> byTypeBuilder = ImmutableMultimap.builder();
		ImmutableMap.Builder<ResourceLocation, RecipeHolder<?>> byNameBuilder = ImmutableMap.builder();
		// The registry-aware ops let the codec resolve registry references inside recipe JSON
		// against the shadowed registries lookup.
		RegistryOps<JsonElement> registryOps = this.registries.createSerializationContext(JsonOps.INSTANCE);
		int skipped = 0;

		for (Map.Entry<ResourceLocation, JsonElement> entry : recipeJsons.entrySet()) {
			ResourceLocation id = entry.getKey();
			try {
				Recipe<?> recipe = Recipe.CODEC.parse(registryOps, entry.getValue())
						.getOrThrow(IllegalStateException::new);
				RecipeHolder<?> recipeHolder = new RecipeHolder<>(id, recipe);
				byTypeBuilder.put(recipe.getType(), recipeHolder);
				byNameBuilder.put(id, recipeHolder);
			} catch (RuntimeException exception) {
				skipped++;
				FlashbackRecipeFix.LOGGER.debug(
						"Skipped unsafe replay recipe {} while Flashback is opening a replay world",
						id,
						exception
				);
			}
		}

		// The fields are assigned only after the loop, so both are replaced together with
		// immutable maps once every entry has been tried.
		this.byType = byTypeBuilder.build();
		this.byName = byNameBuilder.build();

		FlashbackRecipeFix.LOGGER.info(
				"Loaded {} recipes for Flashback replay world, skipped {} unsafe recipes",
				this.byType.size(),
				skipped
		);
	}
}
