// Stand-in for Minecraft.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    /**
     * Bare markers here; Minecraft's serializers carry a stream codec.
     */
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {
    };
}
