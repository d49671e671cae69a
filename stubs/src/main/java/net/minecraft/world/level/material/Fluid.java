// Stand-in for Minecraft.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;

public class Fluid {
    /**
     * Built without any registry, unlike Minecraft's intrusive fluid registry holder.
     */
    private final Holder.Reference<Fluid> builtInRegistryHolder = new Holder.Reference<>(this);

    public Holder.Reference<Fluid> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }
}
