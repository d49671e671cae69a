// Stand-in for Minecraft: values are read back in the order they were written.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;

public class RegistryFriendlyByteBuf {
    private final Deque<Object> values = new ArrayDeque<>();

    public void writeInt(int value) {
        values.add(value);
    }

    public int readInt() {
        // A read of the wrong type throws ClassCastException here, unlike Minecraft's byte buffer.
        return (Integer) values.remove();
    }

    public void writeUtf(String value) {
        values.add(value);
    }

    public String readUtf() {
        return (String) values.remove();
    }
}
