// Stand-in for Minecraft.
package net.minecraft.world.item.crafting;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mojang.serialization.JsonOps;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private final HolderLookup.Provider registries;
    private Multimap<RecipeType<?>, RecipeHolder<?>> byType = ImmutableMultimap.of();
    private Map<ResourceLocation, RecipeHolder<?>> byName = ImmutableMap.of();
    private boolean hasErrors;

    public RecipeManager(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public void apply(Map<ResourceLocation, JsonElement> recipes, ResourceManager resourceManager, ProfilerFiller profiler) {
        hasErrors = false;
        ImmutableMultimap.Builder<RecipeType<?>, RecipeHolder<?>> types = ImmutableMultimap.builder();
        Map<ResourceLocation, RecipeHolder<?>> names = new HashMap<>();
        RegistryOps<JsonElement> ops = registries.createSerializationContext(JsonOps.INSTANCE);
        for (Map.Entry<ResourceLocation, JsonElement> entry : recipes.entrySet()) {
            try {
                Recipe<?> recipe = Recipe.CODEC.parse(ops, entry.getValue()).getOrThrow(JsonParseException::new);
                RecipeHolder<?> holder = new RecipeHolder<>(entry.getKey(), recipe);
                types.put(recipe.getType(), holder);
                names.put(entry.getKey(), holder);
            } catch (IllegalArgumentException | JsonParseException e) {
                hasErrors = true;
                LOGGER.error("Parsing error loading recipe {}", entry.getKey(), e);
            }
        }
        byType = types.build();
        byName = ImmutableMap.copyOf(names);
        LOGGER.info("Loaded {} recipes", byType.size());
    }

    public boolean hadErrorsLoading() {
        return hasErrors;
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }
}
