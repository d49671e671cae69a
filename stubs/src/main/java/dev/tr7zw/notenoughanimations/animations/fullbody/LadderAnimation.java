// Stand-in for Not Enough Animations.
package dev.tr7zw.notenoughanimations.animations.fullbody;

import dev.tr7zw.notenoughanimations.access.PlayerData;

import net.minecraft.client.player.AbstractClientPlayer;

public class LadderAnimation {
    public boolean isValid(AbstractClientPlayer player, PlayerData data) {
        return player.onClimbable();
    }
}
