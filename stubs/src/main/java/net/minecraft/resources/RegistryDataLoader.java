// Stand-in for Minecraft and NeoForge's data-pack registries.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.Lifecycle;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mehvahdjukaar.moonlight.api.fluids.SoftFluid;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistryDataLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(RegistryDataLoader.class);
    public static final List<RegistryData<?>> WORLDGEN_REGISTRIES = List.of(
            new RegistryData<>(Registries.DAMAGE_TYPE, DamageType.CODEC),
            new RegistryData<>(SoftFluid.KEY, SoftFluid.CODEC));

    public static RegistryAccess load(ResourceManager resourceManager, List<RegistryData<?>> registryData) {
        List<Registry<?>> registries = new ArrayList<>();
        for (RegistryData<?> data : registryData) {
            registries.add(load(resourceManager, data));
        }
        return new RegistryAccess.ImmutableRegistryAccess(registries);
    }

    private static <T> Registry<T> load(ResourceManager resourceManager, RegistryData<T> data) {
        Loader<T> loader = new Loader<>(data, new MappedRegistry<>(data.key(), Lifecycle.stable()), new HashMap<>());
        loader.loadFromResources(resourceManager, new RegistryOps.RegistryInfoLookup() {
        });
        // Errors are only logged and the registry is still returned unfrozen; Minecraft logs them,
        // throws to fail the load, and freezes loaded registries.
        loader.loadingErrors().forEach((key, error) -> LOGGER.error("Failed to load registry element {}", key, error));
        return loader.registry();
    }

    public static <E> void loadContentsFromManager(ResourceManager resourceManager, RegistryOps<JsonElement> ops, WritableRegistry<E> registry, Codec<E> codec, Map<ResourceKey<?>, Exception> loadingErrors) {
        FileToIdConverter converter = FileToIdConverter.json(Registries.elementsDirPath(registry.key()));
        for (Map.Entry<ResourceLocation, Resource> entry : converter.listMatchingResources(resourceManager).entrySet()) {
            ResourceKey<E> key = ResourceKey.create(registry.key(), converter.fileToId(entry.getKey()));
            try (Reader reader = entry.getValue().openAsReader()) {
                // Every element gets BUILT_IN here; Minecraft builds the registration info from
                // the resource's known pack.
                registry.register(key, codec.parse(ops, JsonParser.parseReader(reader)).getOrThrow(IllegalStateException::new), RegistrationInfo.BUILT_IN);
            } catch (Exception e) {
                loadingErrors.put(key, e);
            }
        }
    }

    public record RegistryData<T>(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec) {
    }

    public record Loader<T>(RegistryData<T> data, WritableRegistry<T> registry, Map<ResourceKey<?>, Exception> loadingErrors) {
        public void loadFromResources(ResourceManager resourceManager, RegistryOps.RegistryInfoLookup registryInfoLookup) {
            loadContentsFromManager(resourceManager, RegistryOps.create(JsonOps.INSTANCE, registryInfoLookup), registry, data.elementCodec(), loadingErrors);
        }
    }
}
