// Stand-in for Cobblemon.
package com.cobblemon.mod.common.util;

import net.minecraft.nbt.CompoundTag;

public final class CompoundTagExtensionsKt {
    public static boolean isPokemonEntity(CompoundTag tag) {
        return "cobblemon:pokemon".equals(tag.getString("id"));
    }
}
