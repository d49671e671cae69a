// Stand-in for Falling Trees.
package dev.pandasystems.fallingtrees;

import com.mojang.serialization.Lifecycle;

import dev.pandasystems.fallingtrees.api.TreeType;
import dev.pandasystems.fallingtrees.entity.TreeEntity;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class FallingTreesRegistriesKt {
    public static final MappedRegistry<TreeType> TREE_REGISTRY = new MappedRegistry<>(
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("fallingtrees", "tree_type")), Lifecycle.stable());
    public static final EntityType<TreeEntity> TREE_ENTITY = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("fallingtrees", "tree"), new EntityType<>());

    public static TreeType getTree(ResourceLocation id) {
        return TREE_REGISTRY.get(id);
    }
}
