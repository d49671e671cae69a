// Stand-in for Minecraft; the block registry keeps Block.BLOCK_STATE_REGISTRY in step, as NeoForge does.
package net.minecraft.core.registries;

import com.mojang.serialization.Lifecycle;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final DefaultedMappedRegistry<Block> BLOCK = new DefaultedMappedRegistry<>("air", Registries.BLOCK, Lifecycle.stable()) {
        @Override
        public Holder.Reference<Block> register(ResourceKey<Block> key, Block block, RegistrationInfo registrationInfo) {
            block.getStates().forEach(Block.BLOCK_STATE_REGISTRY::add);
            return super.register(key, block, registrationInfo);
        }

        @Override
        public void clear() {
            super.clear();
            Block.BLOCK_STATE_REGISTRY.clear();
        }
    };
    public static final DefaultedMappedRegistry<Item> ITEM = new DefaultedMappedRegistry<>("air", Registries.ITEM, Lifecycle.stable());
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE, Lifecycle.stable());
    public static final MappedRegistry<MenuType<?>> MENU = new MappedRegistry<>(Registries.MENU, Lifecycle.stable());
}
