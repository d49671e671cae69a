// Stand-in for FTB Quests.
package dev.ftb.mods.ftbquests.client.gui;

import net.minecraft.client.gui.components.toasts.Toast;

public class ToastQuestObject implements Toast {
}
