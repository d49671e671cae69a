// Stand-in for Minecraft.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.Lifecycle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.WritableRegistry;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.storage.loot.LootDataType;
import net.minecraft.world.level.storage.loot.ValidationContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReloadableServerRegistries {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReloadableServerRegistries.class);

    public static RegistryAccess reload(ResourceManager resourceManager, Executor executor) {
        RegistryOps<JsonElement> ops = RegistryAccess.EMPTY.createSerializationContext(JsonOps.INSTANCE);
        // The lazy stream schedules each parse and joins it before scheduling the next, so parses
        // run one after another and reload blocks; Minecraft runs them together and returns a
        // future.
        List<WritableRegistry<?>> registries = LootDataType.values()
                .map(type -> scheduleElementParse(type, ops, resourceManager, executor)).map(CompletableFuture::join).toList();
        RegistryAccess registryAccess = new RegistryAccess.ImmutableRegistryAccess(registries);
        ValidationContext context = new ValidationContext(registryAccess);
        LootDataType.values().forEach(type -> validateRegistry(context, type, registryAccess));
        context.getProblems().forEach(problem -> LOGGER.warn("Found loot table element validation problem in {}", problem));
        return registryAccess;
    }

    private static <T> CompletableFuture<WritableRegistry<?>> scheduleElementParse(LootDataType<T> lootDataType, RegistryOps<JsonElement> ops, ResourceManager resourceManager, Executor executor) {
        return CompletableFuture.supplyAsync(() -> {
            WritableRegistry<T> registry = new MappedRegistry<>(lootDataType.registryKey(), Lifecycle.experimental());
            Map<ResourceKey<?>, Exception> errors = new HashMap<>();
            RegistryDataLoader.loadContentsFromManager(resourceManager, ops, registry, lootDataType.codec(), errors);
            errors.forEach((key, error) -> LOGGER.error("Couldn't parse element {}", key, error));
            return registry;
        }, executor);
    }

    private static <T> void validateRegistry(ValidationContext context, LootDataType<T> lootDataType, RegistryAccess registryAccess) {
        Registry<T> registry = registryAccess.registryOrThrow(lootDataType.registryKey());
        for (ResourceLocation id : registry.keySet()) {
            lootDataType.runValidation(context, id, registry.get(id));
        }
    }
}
