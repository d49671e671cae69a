// Stand-in for Minecraft: the menu type also names the screen that MenuScreens would open for it.
package net.minecraft.world.inventory;

import java.util.function.Supplier;

import net.minecraft.client.gui.screens.Screen;

public class MenuType<T> {
    private final Supplier<? extends Screen> screenFactory;

    public MenuType(Supplier<? extends Screen> screenFactory) {
        this.screenFactory = screenFactory;
    }

    public Screen createScreen() {
        return screenFactory.get();
    }
}
