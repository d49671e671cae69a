// Stand-in for Cobblemon.
package com.cobblemon.mod.common.client.gui.toast;

import net.minecraft.client.gui.components.toasts.Toast;

public class CobblemonToast implements Toast {
}
