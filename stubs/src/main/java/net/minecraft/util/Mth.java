// Stand-in for Minecraft.
package net.minecraft.util;

public class Mth {
    public static double atan2(double y, double x) {
        // Exact here; Minecraft's version is a table-based approximation.
        return Math.atan2(y, x);
    }
}
