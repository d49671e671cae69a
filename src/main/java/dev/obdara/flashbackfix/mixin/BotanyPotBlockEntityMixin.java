package dev.obdara.flashbackfix.mixin;

import net.darkhax.botanypots.common.impl.block.entity.AbstractBotanyPotBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sends a block update on the server after one of the pot's first three slots changes,
 * so clients receive the new pot contents.
 */
@Mixin(value = AbstractBotanyPotBlockEntity.class, remap = false)
public abstract class BotanyPotBlockEntityMixin {
    @Inject(method = "setItem", at = @At("TAIL"), remap = false)
    private void flashbackRecipeFix$sendPotContentUpdate(int slot, ItemStack stack, CallbackInfo ci) {
        // Only slots 0 to 2 trigger an update; later slots change nothing clients see here.
        if (slot > 2) return;

        BlockEntity blockEntity = (BlockEntity) (Object) this;
        Level level = blockEntity.getLevel();
        // No level means the entity is not placed yet; on the client there is nobody to send to.
        if (level == null || level.isClientSide()) {
            return;
        }

        BlockState state = blockEntity.getBlockState();
        // UPDATE_ALL both notifies neighbours and sends the change to clients; old and new state
        // are the same because only the contents changed.
        level.sendBlockUpdated(blockEntity.getBlockPos(), state, state, Block.UPDATE_ALL);
    }
}
