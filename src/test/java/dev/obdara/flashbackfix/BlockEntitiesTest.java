/*
 * Checks how several mods' block entities, renderers and server handlers behave with a Flashback
 * replay open compared with none open. Tests that need a replay open one in the per-test temporary
 * folder through TestReplays.open. The replay state is global and reached through static Flashback
 * calls, so exitReplay runs after every test to keep it from leaking into the next one. Assertions
 * read what the exercised classes record, such as sent block updates, drawn display items, sent
 * packets and tick counters.
 */
package dev.obdara.flashbackfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.moulberry.flashback.Flashback;

import dev.ftb.mods.ftblibrary.FTBLibrary;
import earth.terrarium.handcrafted.common.blocks.crockery.CrockeryBlockEntity;

import java.nio.file.Path;
import java.util.List;

import net.darkhax.botanypots.common.impl.block.entity.AbstractBotanyPotBlockEntity;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.p3pp3rf1y.sophisticatedcore.renderdata.DisplaySide;
import net.p3pp3rf1y.sophisticatedcore.renderdata.RenderInfo;
import net.p3pp3rf1y.sophisticatedstorage.block.LimitedBarrelBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.client.render.LimitedBarrelRenderer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xaero.pac.common.event.CommonEventsNeoForge;
import xaero.pac.common.server.core.ServerCore;
import xfacthd.framedblocks.api.block.blockentity.FramedBlockEntity;

/**
 * Jobs 29-34: block entities, their renderers and server handlers.
 */
class BlockEntitiesTest {
    /**
     * One position shared by all tests; it only matters where a test compares it against a
     * recorded block update.
     */
    private static final BlockPos POS = new BlockPos(1, 2, 3);

    /**
     * A fresh directory for each test, into which TestReplays writes the replay.
     */
    @TempDir
    Path folder;

    /**
     * Also runs after tests that never opened a replay, or already left it, so exitReplay must
     * accept having no replay open.
     */
    @AfterEach
    void exitReplay() {
        Flashback.exitReplay();
    }

    @Test
    void botanyPotsSendAnUpdateForTheirFirstThreeSlotsOnTheServer() {
        BlockState state = new Block().defaultBlockState();
        ServerLevel level = new ServerLevel();
        AbstractBotanyPotBlockEntity pot = new AbstractBotanyPotBlockEntity(POS, state);
        // No level is set yet, so this change must send nothing.
        pot.setItem(1, ItemStack.EMPTY);
        // A client level must not receive an update either.
        pot.setLevel(new ClientLevel());
        pot.setItem(1, ItemStack.EMPTY);
        pot.setLevel(level);
        // Slot 3 is the fourth slot, outside the first three (0 to 2), so even on the server it
        // sends nothing.
        pot.setItem(3, ItemStack.EMPTY);
        pot.setItem(1, ItemStack.EMPTY);

        // Exactly one update is expected, and it comes from the slot 1 change made on the server
        // level.
        assertEquals(List.of(new ServerLevel.SentBlockUpdate(POS, 3)), level.sentBlockUpdates);
    }

    @Test
    void framedBlocksReadANetworkCamoDuringAReplay() throws Exception {
        CompoundTag camo = new CompoundTag();
        camo.putInt("type", 0);
        camo.putString("state", "minecraft:stone");
        CompoundTag tag = new CompoundTag();
        tag.put("camo", camo);
        // The replay is opened after the tag is built and before it is read, so the read takes the
        // path used during a replay.
        TestReplays.open(folder);

        // The constructor gets a null block state; only the decoding of the camo tag is checked.
        assertEquals("minecraft:stone", new FramedBlockEntity(POS, null).loadAndValidateCamo(tag, "camo").state());
    }

    @Test
    void anEmptyCrockeryStillSendsItsItemAndAFilledOneKeepsIt() {
        CrockeryBlockEntity crockery = new CrockeryBlockEntity(POS, null);
        // Type 10 is the NBT compound tag id, so this checks that "item" is present and is a
        // compound.
        assertTrue(crockery.getUpdateTag(null).contains("item", 10));
        // Empty crockery still writes the key, holding an empty compound.
        assertEquals(new CompoundTag(), crockery.getUpdateTag(null).getCompound("item"));

        // Bread is registered so the stack can be written with an id.
        Item bread = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("minecraft:bread"), new Item());
        crockery.setStack(new ItemStack(bread, 1));
        assertEquals("minecraft:bread", crockery.getUpdateTag(null).getCompound("item").getString("id"));
    }

    @Test
    void anEmptyBarrelDisplayIsRebuiltFromItsSlots() throws Exception {
        ItemStack seeds = new ItemStack(new Item(), 5);
        ItemStack bones = new ItemStack(new Item(), 9);
        // A barrel with three slots: slots 0 and 2 are filled and slot 1 stays empty.
        LimitedBarrelBlockEntity barrel = new LimitedBarrelBlockEntity(POS, null, 3);
        barrel.getStorageWrapper().getInventoryHandler().setStackInSlot(0, seeds);
        barrel.getStorageWrapper().getInventoryHandler().setStackInSlot(2, bones);
        LimitedBarrelRenderer renderer = new LimitedBarrelRenderer();
        TestReplays.open(folder);

        // The barrel's display holds nothing, so whatever is drawn must come from its slots.
        renderer.render(barrel, 0, null, null, 0, 0);

        // Items come out in slot order with the empty slot 1 skipped, and every one faces the
        // front.
        assertEquals(List.of(seeds.getItem(), bones.getItem()), renderer.drawn.stream().map(item -> item.item().getItem()).toList());
        assertEquals(List.of(0, 2), renderer.drawn.stream().map(RenderInfo.DisplayItem::slotIndex).toList());
        assertTrue(renderer.drawn.stream().allMatch(item -> item.displaySide() == DisplaySide.FRONT));
    }

    @Test
    void ftbLibrarySendsNoJoinSyncDuringAReplay() throws Exception {
        ServerPlayer player = new ServerPlayer(new ServerLevel());
        TestReplays.open(folder);
        new FTBLibrary().playerJoined(player);
        // A join handled during a replay must send the player no packets.
        assertTrue(player.sentPackets.isEmpty());
    }

    @Test
    void openPartiesAndClaimsTicksOnlyOutsideAReplay() throws Exception {
        CommonEventsNeoForge events = new CommonEventsNeoForge();
        // ServerCore.serverTicks is static and may already carry counts from earlier tests, so its
        // baseline is read first.
        int coreTicks = ServerCore.serverTicks;
        TestReplays.open(folder);
        ServerCore.onServerTickStart(new MinecraftServer());
        events.onServerTickPre(new ServerTickEvent.Pre());
        // During a replay neither counter moves: the static one stays at its baseline, and the
        // fresh events instance stays at 0.
        assertEquals(List.of(coreTicks, 0), List.of(ServerCore.serverTicks, events.serverTicks));

        // Once the replay is closed, each tick hook adds exactly one to its counter.
        Flashback.exitReplay();
        ServerCore.onServerTickStart(new MinecraftServer());
        events.onServerTickPre(new ServerTickEvent.Pre());
        assertEquals(List.of(coreTicks + 1, 1), List.of(ServerCore.serverTicks, events.serverTicks));
    }
}
