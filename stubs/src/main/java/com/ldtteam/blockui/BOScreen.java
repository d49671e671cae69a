// Stand-in for BlockUI: the shared screen that shows a mod's window.
package com.ldtteam.blockui;

import com.ldtteam.blockui.views.BOWindow;

import net.minecraft.client.gui.screens.Screen;

public class BOScreen extends Screen {
    private final BOWindow window;

    public BOScreen(BOWindow window) {
        this.window = window;
    }

    public BOWindow getWindow() {
        return window;
    }
}
