/*
 * While a replay plays, turns each client-side Pokémon that is in a battle to face the nearest
 * other Pokémon in the same battle. After every tick, the entity's battle id is matched against
 * all other rendered Pokémon in the client level. The closest one by squared distance is chosen,
 * and the entity's yaw, head and body rotation are all set toward it on the horizontal plane.
 */
package dev.obdara.flashbackfix.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.moulberry.flashback.Flashback;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PokemonEntity.class, remap = false)
public abstract class CobblemonPokemonEntityMixin {
    @Inject(method = "tick", at = @At("TAIL"), remap = false)
    private void flashbackRecipeFix$faceReplayBattleTarget(CallbackInfo ci) {
        if (!Flashback.isInReplay()) {
            return;
        }

        PokemonEntity pokemon = (PokemonEntity) (Object) this;
        if (!pokemon.level().isClientSide()) {
            return;
        }

        UUID battleId = pokemon.getBattleId();
        if (battleId == null) {
            return;
        }

        Entity opponent = findNearestBattlePokemon(pokemon, battleId);
        if (opponent == null) {
            return;
        }

        double dx = opponent.getX() - pokemon.getX();
        double dz = opponent.getZ() - pokemon.getZ();
        // Opponents closer than 0.01 blocks horizontally (squared distance under 1e-4) are
        // skipped, because atan2 gives no stable direction at that range.
        if (dx * dx + dz * dz < 1.0E-4D) {
            return;
        }

        // atan2(dz, dx) measures the angle from +X, but yaw is measured from +Z, hence the 90
        // degree shift. For example, an opponent straight along +Z gives atan2(1, 0) = 90 degrees,
        // which becomes a yaw of 0.
        float yaw = (float) (Mth.atan2(dz, dx) * (180.0F / Math.PI)) - 90.0F;
        pokemon.setYRot(yaw);
        pokemon.setYHeadRot(yaw);
        pokemon.setYBodyRot(yaw);
    }

    /**
     * Scans every entity the client renders in a single pass, and the first one found wins a tie.
     * Returns null when there is no level or when no other Pokémon shares the battle id.
     */
    private static Entity findNearestBattlePokemon(PokemonEntity source, UUID battleId) {
        if (Minecraft.getInstance().level == null) {
            return null;
        }

        PokemonEntity nearest = null;
        double nearestDistanceSq = Double.MAX_VALUE;

        for (Entity entity : Minecraft.getInstance().level.entitiesForRendering()) {
            if (!(entity instanceof PokemonEntity candidate) || candidate == source || !battleId.equals(candidate.getBattleId())) {
                continue;
            }

            double distanceSq = source.distanceToSqr(candidate);
            if (distanceSq < nearestDistanceSq) {
                nearestDistanceSq = distanceSq;
                nearest = candidate;
            }
        }

        return nearest;
    }
}
