/*
 * Keeps a Pokémon drawn on a player's shoulder during a replay when the shoulder tag briefly stops
 * holding one. Both shoulder getter calls inside the renderer's render method are redirected to
 * getReplayShoulder. For each player and side, it stores a copy of the last Pokémon tag seen along
 * with the player's tickCount. It then returns that copy for up to REPLAY_SHOULDER_GRACE_TICKS
 * ticks after the live tag stops being a Pokémon. The four static maps are shared by all players,
 * and entries are only ever removed one player at a time.
 */
package dev.obdara.flashbackfix.mixin;

import com.cobblemon.mod.common.util.CompoundTagExtensionsKt;
import com.moulberry.flashback.Flashback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.cobblemon.mod.common.client.render.layer.PokemonOnShoulderRenderer", remap = false)
public abstract class CobblemonShoulderRendererMixin {
    /**
     * The number of ticks a stored shoulder tag may still be reused after it was last seen live.
     */
    private static final int REPLAY_SHOULDER_GRACE_TICKS = 40;
    /**
     * All four maps are keyed by player UUID. Each side's tag map and tick map stay in step,
     * because every path that puts or removes an entry in one does the same in the other.
     */
    private static final Map<UUID, CompoundTag> LAST_REPLAY_LEFT_SHOULDER = new HashMap<>();
    private static final Map<UUID, CompoundTag> LAST_REPLAY_RIGHT_SHOULDER = new HashMap<>();
    private static final Map<UUID, Integer> LAST_REPLAY_LEFT_SHOULDER_TICK = new HashMap<>();
    private static final Map<UUID, Integer> LAST_REPLAY_RIGHT_SHOULDER_TICK = new HashMap<>();

    @Redirect(
            method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/world/entity/player/Player;FFFFFFZ)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/player/Player;getShoulderEntityLeft()Lnet/minecraft/nbt/CompoundTag;"
            ),
            remap = false
    )
    private CompoundTag flashbackRecipeFix$getReplayLeftShoulder(Player player) {
        return getReplayShoulder(player, true);
    }

    @Redirect(
            method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/world/entity/player/Player;FFFFFFZ)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/player/Player;getShoulderEntityRight()Lnet/minecraft/nbt/CompoundTag;"
            ),
            remap = false
    )
    private CompoundTag flashbackRecipeFix$getReplayRightShoulder(Player player) {
        return getReplayShoulder(player, false);
    }

    private static CompoundTag getReplayShoulder(Player player, boolean leftSide) {
        CompoundTag liveShoulder = leftSide ? player.getShoulderEntityLeft() : player.getShoulderEntityRight();
        Map<UUID, CompoundTag> storedShoulders = leftSide ? LAST_REPLAY_LEFT_SHOULDER : LAST_REPLAY_RIGHT_SHOULDER;
        Map<UUID, Integer> storedTicks = leftSide ? LAST_REPLAY_LEFT_SHOULDER_TICK : LAST_REPLAY_RIGHT_SHOULDER_TICK;

        UUID playerId = player.getUUID();
        // A live Pokémon tag is always returned unchanged. During a replay it is also copied into
        // storage, so later changes to the live tag do not alter the fallback.
        if (liveShoulder != null && CompoundTagExtensionsKt.isPokemonEntity(liveShoulder)) {
            if (Flashback.isInReplay()) {
                storedShoulders.put(playerId, liveShoulder.copy());
                storedTicks.put(playerId, player.tickCount);
            }
            return liveShoulder;
        }

        // Outside a replay nothing is reused, and any stored entry for this player and side is
        // dropped.
        if (!Flashback.isInReplay()) {
            storedShoulders.remove(playerId);
            storedTicks.remove(playerId);
            return liveShoulder;
        }

        Integer lastTick = storedTicks.get(playerId);
        // Example: last seen at tick 100, it is reused up to tick 140 and dropped from tick 141. A
        // tickCount below the stored tick (rejoin, restart or rewind) drops the tag as well.
        if (lastTick == null || player.tickCount < lastTick || player.tickCount - lastTick > REPLAY_SHOULDER_GRACE_TICKS) {
            storedShoulders.remove(playerId);
            storedTicks.remove(playerId);
            return liveShoulder;
        }

        CompoundTag fallbackShoulder = storedShoulders.get(playerId);
        // Returns a copy so the renderer cannot change the stored tag, and falls back to the live
        // tag if nothing is stored.
        return fallbackShoulder == null ? liveShoulder : fallbackShoulder.copy();
    }
}
