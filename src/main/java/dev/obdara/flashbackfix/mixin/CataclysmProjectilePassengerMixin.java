/*
 * During a replay, refuses to let any entity start riding one of two Cataclysm projectile classes.
 * The mixin targets the vanilla Entity class, so this check runs at the head of every startRiding
 * call. It compares the exact runtime class name of the entity being ridden, so subclasses of
 * those projectiles are not matched.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Entity.class, remap = false)
public abstract class CataclysmProjectilePassengerMixin {
    /**
     * Because these names are held as strings, the check works without importing the Cataclysm
     * classes.
     */
    private static final String CATACLYSM_BRONTES_ENTITY = "com.github.L_Ender.cataclysm.entity.projectile.Brontes_Entity";
    private static final String CATACLYSM_PLAYER_CERAUNUS_ENTITY = "com.github.L_Ender.cataclysm.entity.projectile.Player_Ceraunus_Entity";

    @Inject(method = "startRiding(Lnet/minecraft/world/entity/Entity;Z)Z", at = @At("HEAD"), cancellable = true)
    private void flashbackRecipeFix$blockReplayThrownWeaponPassenger(
            Entity entityToRide,
            boolean force,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (!Flashback.isInReplay() || entityToRide == null) {
            return;
        }

        String className = entityToRide.getClass().getName();
        if (!CATACLYSM_BRONTES_ENTITY.equals(className) && !CATACLYSM_PLAYER_CERAUNUS_ENTITY.equals(className)) {
            return;
        }

        FlashbackRecipeFix.LOGGER.info("Blocked replay passenger attachment to {}", className);
        // Setting the return value cancels the call, so the caller sees the ride as refused
        // whatever the force flag says.
        cir.setReturnValue(false);
    }
}
