/*
 * During a replay, writes the bobber's spawn data itself whenever its hook field is null, instead
 * of letting the original writeSpawnData run. The data is written in this order: luck as an int, a
 * string, and then three optional item stacks for the line, the bobber and the rod. In every other
 * case the original method runs unchanged.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;
import com.teammetallurgy.aquaculture.api.fishing.Hook;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.teammetallurgy.aquaculture.entity.AquaFishingBobberEntity", remap = false)
public abstract class AquacultureFishingBobberEntityMixin {
    @Shadow private Hook hook;
    @Shadow private ItemStack fishingLine;
    @Shadow private ItemStack bobber;
    @Shadow private ItemStack fishingRod;
    @Shadow private int luck;

    @Inject(method = "writeSpawnData", at = @At("HEAD"), cancellable = true, remap = false)
    private void flashbackRecipeFix$writeReplaySafeSpawnData(RegistryFriendlyByteBuf buf, CallbackInfo ci) {
        if (!Flashback.isInReplay() || this.hook != null) {
            return;
        }

        buf.writeInt(this.luck);
        buf.writeUtf("");
        // stackOrEmpty turns a null field into ItemStack.EMPTY, which OPTIONAL_STREAM_CODEC
        // accepts, so all three stacks are written even when a field was never set.
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stackOrEmpty(this.fishingLine));
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stackOrEmpty(this.bobber));
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stackOrEmpty(this.fishingRod));
        // Cancelling only after the buffer is filled keeps the original method from appending a
        // second copy of the data.
        ci.cancel();
    }

    private static ItemStack stackOrEmpty(ItemStack stack) {
        return stack == null ? ItemStack.EMPTY : stack;
    }
}
