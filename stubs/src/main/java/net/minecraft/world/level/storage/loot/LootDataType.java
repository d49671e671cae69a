// Stand-in for Minecraft: loot elements stay JSON objects; validation checks reference conditions.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record LootDataType<T>(ResourceKey<Registry<T>> registryKey, Codec<T> codec) {
    /**
     * Returns each element as a JSON object, where Minecraft decodes it into a typed loot element.
     */
    private static final Codec<JsonObject> ELEMENT_CODEC = json -> DataResult.success(json.getAsJsonObject());
    public static final LootDataType<JsonObject> PREDICATE = new LootDataType<>(Registries.PREDICATE, ELEMENT_CODEC);
    public static final LootDataType<JsonObject> MODIFIER = new LootDataType<>(Registries.ITEM_MODIFIER, ELEMENT_CODEC);
    public static final LootDataType<JsonObject> TABLE = new LootDataType<>(Registries.LOOT_TABLE, ELEMENT_CODEC);

    public static Stream<LootDataType<?>> values() {
        return Stream.of(PREDICATE, MODIFIER, TABLE);
    }

    public void runValidation(ValidationContext context, ResourceLocation id, T value) {
        checkReferences(context, id, (JsonElement) value);
    }

    /**
     * Checks only that referenced predicates exist; Minecraft also reports a condition that
     * references itself recursively.
     */
    private static void checkReferences(ValidationContext context, ResourceLocation id, JsonElement json) {
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(element -> checkReferences(context, id, element));
        }
        if (!json.isJsonObject()) {
            return;
        }
        JsonObject object = json.getAsJsonObject();
        if (object.has("condition") && "minecraft:reference".equals(object.get("condition").getAsString())) {
            ResourceLocation name = ResourceLocation.parse(object.get("name").getAsString());
            if (!context.registries().registryOrThrow(Registries.PREDICATE).containsKey(name)) {
                context.reportProblem("{" + id + "}: Unknown condition table called " + name);
            }
        }
        object.entrySet().forEach(entry -> checkReferences(context, id, entry.getValue()));
    }
}
