// Stand-in for Tide.
package com.li64.tide.client.gui;

import net.minecraft.client.gui.components.toasts.Toast;

public class TideToasts implements Toast {
}
