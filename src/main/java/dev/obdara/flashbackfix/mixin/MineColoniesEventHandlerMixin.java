/*
 * Cancels MineColonies' entity-added event handler during a Flashback replay when the joining
 * entity's runtime class is exactly the citizen class. In that case the handler's own logic does
 * not run for that entity. Other entities, and all sessions outside a replay, go through the
 * handler as usual.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.minecolonies.core.event.EventHandler", remap = false)
public abstract class MineColoniesEventHandlerMixin {

    /**
     * Compared against the exact runtime class name, so subclasses of the citizen class do not
     * match.
     */
    private static final String MINECOLONIES_CITIZEN = "com.minecolonies.core.entity.citizen.EntityCitizen";

    @Inject(method = "onEntityAdded", at = @At("HEAD"), cancellable = true, remap = false)
    private static void flashbackRecipeFix$allowReplayCitizens(final EntityJoinLevelEvent event, CallbackInfo ci) {
        if (!Flashback.isInReplay()) {
            return;
        }

        final Entity entity = event.getEntity();
        // A null entity, or any other class, leaves the handler to run normally.
        if (entity == null || !MINECOLONIES_CITIZEN.equals(entity.getClass().getName())) {
            return;
        }

        FlashbackRecipeFix.LOGGER.info("Allowed MineColonies citizen to join Flashback replay");
        ci.cancel();
    }
}
