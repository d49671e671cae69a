// Stand-in for Cobblemon.
package com.cobblemon.mod.common.client.gui.startselection;

import net.minecraft.client.gui.screens.Screen;

public class StarterSelectionScreen extends Screen {
}
