/*
 * After each IdMapper.byId lookup, passes the mapper, the id and the looked-up value to
 * ReplayRegistryFingerprint.remapBlockStateId. Its result becomes the return value when it
 * differs.
 */
package dev.obdara.flashbackfix.mixin;

import dev.obdara.flashbackfix.ReplayRegistryFingerprint;

import net.minecraft.core.IdMapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(IdMapper.class)
public abstract class IdMapperMixin<T> {

    @Inject(method = "byId", at = @At("RETURN"), cancellable = true)
    private void flashbackRecipeFix$remapReplayBlockStateId(final int id, final CallbackInfoReturnable<T> cir) {
        final T vanilla = cir.getReturnValue();
        final T remapped = ReplayRegistryFingerprint.remapBlockStateId((IdMapper<T>) (Object) this, id, vanilla);
        // The comparison is by reference. The return is replaced only when the remapper hands back
        // a different object.
        if (remapped != vanilla) {
            cir.setReturnValue(remapped);
        }
    }
}
