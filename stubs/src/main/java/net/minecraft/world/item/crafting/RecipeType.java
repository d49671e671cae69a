// Stand-in for Minecraft.
package net.minecraft.world.item.crafting;

public interface RecipeType<T> {
    /**
     * CRAFTING is unregistered and prints as a plain object, while Minecraft's prints as its name.
     */
    RecipeType<Recipe<?>> CRAFTING = new RecipeType<>() {
    };
}
