// Stand-in for Minecraft.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayDeque;
import java.util.Deque;

public class ToastComponent {
    public final Deque<Toast> queued = new ArrayDeque<>();

    public void addToast(Toast toast) {
        queued.add(toast);
    }
}
