// Stand-in for Minecraft: sentBlockUpdates shows the updates sent to clients.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    public final List<SentBlockUpdate> sentBlockUpdates = new ArrayList<>();

    public ServerLevel() {
        super(false);
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        sentBlockUpdates.add(new SentBlockUpdate(pos, flags));
    }

    public record SentBlockUpdate(BlockPos pos, int flags) {
    }
}
