// Stand-in for Minecraft: only shapeless crafting recipes have a serializer here.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceLocation;

public interface Recipe<T> {
    Codec<Recipe<?>> CODEC = json -> {
        JsonObject object = json.getAsJsonObject();
        String type = object.get("type").getAsString();
        if (!"minecraft:crafting_shapeless".equals(type)) {
            return DataResult.error(() -> "Unknown recipe serializer " + type);
        }
        return DataResult.success(new ShapelessRecipe(ResourceLocation.parse(object.getAsJsonObject("result").get("id").getAsString())));
    };

    RecipeType<?> getType();
}
