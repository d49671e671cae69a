// Stand-in for Minecraft.
package net.minecraft.client.renderer;

public class LevelRenderer {
    public int allChangedCount;

    /**
     * Counts calls only; rebuilds nothing.
     */
    public void allChanged() {
        allChangedCount++;
    }
}
