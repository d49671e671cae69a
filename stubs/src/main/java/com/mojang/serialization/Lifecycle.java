// Stand-in for DataFixerUpper.
package com.mojang.serialization;

/**
 * In DataFixerUpper, Lifecycle is a class that also offers deprecated lifecycles.
 */
public enum Lifecycle {
    STABLE, EXPERIMENTAL;

    public static Lifecycle stable() {
        return STABLE;
    }

    public static Lifecycle experimental() {
        return EXPERIMENTAL;
    }
}
