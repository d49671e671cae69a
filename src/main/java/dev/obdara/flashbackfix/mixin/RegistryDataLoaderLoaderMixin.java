/*
 * Swaps normal parsing of the registry keyed moonlight:soft_fluid for placeholder entries, but
 * only during a load where FlashbackRecipeFix says data reload should be skipped. Every JSON file
 * that registry would read gets an entry under the same id with its contents ignored. The fluid is
 * water for moonlight:water, lava for moonlight:lava and empty otherwise. Every other registry,
 * and every load outside that mode, goes through the original loadFromResources.
 */
package dev.obdara.flashbackfix.mixin;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import java.util.Map;

import net.mehvahdjukaar.moonlight.api.fluids.SoftFluid;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.resources.RegistryDataLoader$Loader", remap = false)
public abstract class RegistryDataLoaderLoaderMixin {
	/**
	 * Shadowed accessors of the loader: data() describes the registry being loaded, and registry()
	 * is the writable registry the placeholders go into.
	 */
	@Shadow
	public abstract RegistryDataLoader.RegistryData<?> data();

	@Shadow
	public abstract WritableRegistry<Object> registry();

	@Inject(
			method = "loadFromResources",
			at = @At("HEAD"),
			cancellable = true,
			remap = false
	)
	private void flashbackRecipeFix$loadPlaceholderSoftFluidsForReplayWorld(
			ResourceManager resourceManager,
			RegistryOps.RegistryInfoLookup registryInfoLookup,
			CallbackInfo info
	) {
		if (!FlashbackRecipeFix.shouldSkipReplayDataReload()) {
			return;
		}

		// The id must match exactly; any other registry returns here and loads normally.
		if (!"moonlight:soft_fluid".equals(this.data().key().location().toString())) {
			return;
		}

		int registered = this.registerPlaceholderSoftFluids(resourceManager);
		FlashbackRecipeFix.LOGGER.info(
				"Registered {} placeholder Moonlight soft fluids while Flashback is opening a replay world",
				registered
		);
		info.cancel();
	}

	private int registerPlaceholderSoftFluids(ResourceManager resourceManager) {
		// Lists files from the same directory the registry's own JSON loading uses, and fileToId
		// strips that directory and the .json extension. So each file maps back to the id it would
		// normally define.
		FileToIdConverter converter = FileToIdConverter.json(Registries.elementsDirPath(this.registry().key()));
		Map<ResourceLocation, Resource> resources = converter.listMatchingResources(resourceManager);
		int registered = 0;

		for (ResourceLocation resourceId : resources.keySet()) {
			ResourceLocation id = converter.fileToId(resourceId);
			ResourceKey<Object> key = ResourceKey.create(this.registry().key(), id);
			// Each entry is registered with BUILT_IN registration info, and the returned count
			// equals the number of matching files.
			this.registry().register(key, createPlaceholderSoftFluid(id), RegistrationInfo.BUILT_IN);
			registered++;
		}

		return registered;
	}

	/**
	 * Both namespace and path must match. Example: moonlight:lava gets Fluids.LAVA, while
	 * othermod:lava or moonlight:honey gets Fluids.EMPTY.
	 */
	private static SoftFluid createPlaceholderSoftFluid(ResourceLocation id) {
		Fluid fluid = Fluids.EMPTY;
		if ("moonlight".equals(id.getNamespace())) {
			if ("water".equals(id.getPath())) {
				fluid = Fluids.WATER;
			} else if ("lava".equals(id.getPath())) {
				fluid = Fluids.LAVA;
			}
		}

		return new SoftFluid(fluid.builtInRegistryHolder());
	}
}
