/*
 * Adjusts Flashback client code in two places. Opening a replay world is bracketed by calls to
 * FlashbackRecipeFix's begin and end methods at its start and at its return. A two-argument
 * Flashback lambda is cancelled during replays. In its place, this code discards each non-player
 * entity in the client level, or does nothing when there is no level.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Flashback.class, remap = false)
public abstract class FlashbackClearEntitiesMixin {

    @Inject(method = "openReplayWorld", at = @At("HEAD"), remap = false)
    private static void flashbackRecipeFix$beginOpeningReplayWorld(final Path path, final CallbackInfo ci) {
        FlashbackRecipeFix.beginOpeningReplayWorld();
    }

    /**
     * A RETURN injection does not run when openReplayWorld throws, so in that case the end call is
     * skipped.
     */
    @Inject(method = "openReplayWorld", at = @At("RETURN"), remap = false)
    private static void flashbackRecipeFix$endOpeningReplayWorld(final Path path, final CallbackInfo ci) {
        FlashbackRecipeFix.endOpeningReplayWorld();
    }

    @Inject(method = "lambda$onInitializeClient$2", at = @At("HEAD"), cancellable = true, remap = false)
    private static void flashbackRecipeFix$safeClearEntities(@Coerce Object ignoredA, @Coerce Object ignoredB, CallbackInfo ci) {
        if (!Flashback.isInReplay()) {
            return;
        }

        final ClientLevel level = Minecraft.getInstance().level;
        // Without a level there is nothing to clear, but the original lambda is still cancelled.
        if (level == null) {
            ci.cancel();
            return;
        }

        // Collect first so discarding does not modify the collection being iterated.
        final List<Entity> entities = new ArrayList<>();
        for (final Entity entity : level.entitiesForRendering()) {
            // Players are kept. Null entries are skipped.
            if (entity != null && !(entity instanceof Player)) {
                entities.add(entity);
            }
        }

        for (final Entity entity : entities) {
            // Entities that are already removed are skipped, so discard runs only on live ones.
            if (entity.isRemoved()) {
                continue;
            }

            entity.discard();
        }

        // The count also includes entities that were skipped because they were already removed.
        FlashbackRecipeFix.LOGGER.debug("Safely cleared {} replay entities", entities.size());
        ci.cancel();
    }
}
