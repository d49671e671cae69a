// Stand-in for Aquaculture.
package com.teammetallurgy.aquaculture.entity;

import com.teammetallurgy.aquaculture.api.fishing.Hook;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class AquaFishingBobberEntity extends Entity {
    private Hook hook;
    private ItemStack fishingLine;
    private ItemStack bobber;
    private ItemStack fishingRod;
    private int luck;

    public AquaFishingBobberEntity(Level level, int luck, Hook hook, ItemStack fishingLine, ItemStack bobber, ItemStack fishingRod) {
        super(null, level);
        this.luck = luck;
        this.hook = hook;
        this.fishingLine = fishingLine;
        this.bobber = bobber;
        this.fishingRod = fishingRod;
    }

    public void writeSpawnData(RegistryFriendlyByteBuf buf) {
        buf.writeInt(luck);
        buf.writeUtf(hook.getName());
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, fishingLine);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, bobber);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, fishingRod);
    }
}
