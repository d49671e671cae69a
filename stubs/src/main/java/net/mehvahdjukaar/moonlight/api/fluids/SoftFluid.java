// Stand-in for Moonlight: only vanilla fluids exist here.
package net.mehvahdjukaar.moonlight.api.fluids;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class SoftFluid {
    public static final ResourceKey<Registry<SoftFluid>> KEY = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("moonlight", "soft_fluid"));
    /**
     * Only the three vanilla ids below decode; any other fluid id gives an error result.
     */
    public static final Codec<SoftFluid> CODEC = json -> {
        String id = json.getAsJsonObject().get("fluid").getAsString();
        Fluid fluid = switch (id) {
            case "minecraft:water" -> Fluids.WATER;
            case "minecraft:lava" -> Fluids.LAVA;
            case "minecraft:empty" -> Fluids.EMPTY;
            default -> null;
        };
        return fluid == null ? DataResult.error(() -> "Unknown fluid " + id) : DataResult.success(new SoftFluid(fluid.builtInRegistryHolder()));
    };
    private final Holder<Fluid> fluid;

    public SoftFluid(Holder<Fluid> fluid) {
        this.fluid = fluid;
    }

    public Fluid getVanillaFluid() {
        return fluid.value();
    }
}
