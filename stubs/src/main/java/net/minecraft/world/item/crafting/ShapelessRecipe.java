// Stand-in for Minecraft.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only a result id, while Minecraft's shapeless recipe keeps ingredients and an item stack
 * result.
 */
public record ShapelessRecipe(ResourceLocation result) implements Recipe<Object> {
    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}
