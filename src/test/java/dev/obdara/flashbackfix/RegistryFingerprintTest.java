/*
 * Checks that Flashback metadata records a fingerprint of the block registry together with a list
 * of chosen mods' block states, and that playback uses them to map recorded state ids back to the
 * recorded states after the registry has changed. registerBlocks rebuilds the global block
 * registry, with an optional extra block. record writes metadata taken from the registry at that
 * moment, plus block updates. The tests then rebuild the registry and open the replay. record has
 * to run before the registry is rebuilt, or the metadata would describe the new registry instead
 * of the recording-time one.
 */
package dev.obdara.flashbackfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.moulberry.flashback.Flashback;
import com.moulberry.flashback.record.FlashbackMeta;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 4-6: the block registry a replay was recorded with is checked and its tracked states kept.
 */
class RegistryFingerprintTest {
    /**
     * Two values, so each block using FACING gets two states from it.
     */
    enum Facing {
        NORTH, SOUTH
    }

    private static final EnumProperty<Facing> FACING = EnumProperty.create("facing", Facing.class);
    private static final BooleanProperty LIT = BooleanProperty.create("lit");
    /**
     * The range 0 to 2 gives the lantern three states.
     */
    private static final IntegerProperty AGE = IntegerProperty.create("age", 0, 2);

    @TempDir
    Path folder;

    @AfterEach
    void exitReplay() {
        Flashback.exitReplay();
    }

    /**
     * Registers a few blocks as the game and mods do; a mod added since shifts the later ids.
     */
    private static Block registerBlocks(boolean withAddedMod) {
        // Clearing first makes every call register from the same empty start, so the state ids
        // come out the same each time.
        BuiltInRegistries.BLOCK.clear();
        register("minecraft:air", new Block());
        register("minecraft:stone", new Block());
        if (withAddedMod) {
            register("newmod:lamp", new Block(LIT));
        }
        Block sofa = register("cobblefurnies:sofa", new Block(FACING, LIT));
        register("betterend:lantern", new Block(AGE));
        return sofa;
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse(id), block);
    }

    /**
     * Builds the metadata from the block registry as it stands now; the block updates text holds
     * lines of x, y, z and a state id.
     */
    private Path record(String blockUpdates) throws Exception {
        return TestReplays.write(folder, Map.of("metadata.json", new FlashbackMeta().toJson().toString(), "block_updates.txt", blockUpdates));
    }

    @Test
    void metadataCarriesTheFingerprintAndTrackedStates() {
        registerBlocks(false);

        JsonObject json = new FlashbackMeta().toJson();

        JsonObject fingerprint = json.getAsJsonObject("flashback_neoforge_compat_registry_fingerprint");
        assertEquals(1, fingerprint.get("version").getAsInt());
        // Only the length of each hash is checked, not its value.
        assertEquals(64, fingerprint.get("blocks").getAsString().length());
        assertEquals(64, fingerprint.get("block_states").getAsString().length());
        // Nine states: air 1, stone 1, sofa 2 facings times 2 lit values = 4, lantern 3 ages.
        assertEquals(9, fingerprint.get("block_state_count").getAsInt());
        JsonArray tracked = json.getAsJsonArray("tracked_block_states");
        // Only the sofa and lantern states are tracked: 4 + 3 = 7.
        assertEquals(7, tracked.size());
        // The same list is also written under the cobblefurnies_block_states key, which playback
        // reads as well, as olderMetadataKeysAndUnreadableEntriesFallBackSafely shows.
        assertEquals(tracked, json.getAsJsonArray("cobblefurnies_block_states"));
        JsonObject first = tracked.get(0).getAsJsonObject();
        // Air and stone take ids 0 and 1, so the sofa's first state gets id 2, with facing north
        // and lit true.
        assertEquals(2, first.get("id").getAsInt());
        assertEquals("cobblefurnies:sofa", first.get("block").getAsString());
        assertEquals("{\"facing\":\"north\",\"lit\":\"true\"}", first.get("properties").toString());
    }

    @Test
    void aChangedRegistryIsReportedOnce() throws Exception {
        registerBlocks(false);
        record("");
        // Adding the lamp makes the current registry differ from the fingerprint recorded just
        // before.
        registerBlocks(true);

        String log = TestReplays.log(() -> {
            Flashback.openReplayWorld(folder);
            Flashback.getReplayServer().getMetadata();
            Flashback.getReplayServer().getMetadata();
        });

        // A split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // every occurrence, even one at the very end; the metadata is read twice, yet only one
        // mismatch line is allowed.
        assertEquals(1, log.split("block-state registry mismatch detected", -1).length - 1, log);
    }

    @Test
    void aReplayWithoutFingerprintWarnsOnceAndAMatchingOneIsSilent() throws Exception {
        registerBlocks(false);
        String withoutFingerprint = TestReplays.log(() -> {
            // The replay is opened before record has written any fingerprinted metadata, so it has
            // no fingerprint.
            TestReplays.open(folder);
            Flashback.getReplayServer().getMetadata();
        });
        assertEquals(1, withoutFingerprint.split("does not contain a full block-state registry fingerprint", -1).length - 1, withoutFingerprint);
        // The replay is closed before record rewrites the folder and the replay is opened again.
        Flashback.exitReplay();

        record("");
        String matching = TestReplays.log(() -> Flashback.openReplayWorld(folder));
        // The registry is unchanged since recording, so opening must log no warning and no error.
        assertFalse(matching.contains("WARN") || matching.contains("ERROR"), matching);
    }

    @Test
    void playbackDecodesRecordedIdsToTheRecordedState() throws Exception {
        // The sofa's default state with lit set to false, numbered as it was before the lamp
        // existed.
        int recordedId = Block.getId(registerBlocks(false).defaultBlockState().setValue(LIT, false));
        record("0 64 0 " + recordedId);
        registerBlocks(true);

        Flashback.openReplayWorld(folder);

        BlockState played = Minecraft.getInstance().level.getBlockState(new BlockPos(0, 64, 0));
        assertSame(BuiltInRegistries.BLOCK.get(ResourceLocation.parse("cobblefurnies:sofa")), played.getBlock());
        assertEquals("Block{cobblefurnies:sofa}[facing=north,lit=false]", played.toString());
        // Under the current registry the same id belongs to a lamp state, so looking the id up
        // directly would give the wrong block.
        assertEquals(ResourceLocation.parse("newmod:lamp"), BuiltInRegistries.BLOCK.getKey(Block.BLOCK_STATE_REGISTRY.byId(recordedId).getBlock()));
    }

    @Test
    void aReplayWithoutFingerprintDecodesWithTheCurrentRegistryAfterOneWithIt() throws Exception {
        int recordedId = Block.getId(registerBlocks(false).defaultBlockState());
        record("0 64 0 " + recordedId);
        registerBlocks(true);
        Flashback.openReplayWorld(folder);
        Flashback.exitReplay();

        // New metadata without a fingerprint or tracked states; the mapping built for the previous
        // replay must not carry over, so the id is decoded with the current registry.
        TestReplays.write(folder, Map.of("metadata.json", "{\"name\":\"test\"}"));
        Flashback.openReplayWorld(folder);

        assertSame(Block.BLOCK_STATE_REGISTRY.byId(recordedId), Minecraft.getInstance().level.getBlockState(new BlockPos(0, 64, 0)));
    }

    @Test
    void olderMetadataKeysAndUnreadableEntriesFallBackSafely() throws Exception {
        registerBlocks(false);
        JsonObject json = new FlashbackMeta().toJson();
        // Only the cobblefurnies_block_states key is left, holding one entry with an unreadable
        // lit value and one entry with no id.
        json.remove("tracked_block_states");
        JsonArray tracked = new JsonArray();
        tracked.add(JsonParser.parseString("{\"id\":3,\"block\":\"cobblefurnies:sofa\",\"properties\":{\"facing\":\"south\",\"lit\":\"bogus\"}}"));
        tracked.add(JsonParser.parseString("{\"block\":\"betterend:lantern\"}"));
        json.add("cobblefurnies_block_states", tracked);
        TestReplays.write(folder, Map.of("metadata.json", json.toString(), "block_updates.txt", "0 64 0 3\n0 65 0 6"));
        registerBlocks(true);

        Flashback.openReplayWorld(folder);

        // The entry's facing south is kept, and the unreadable lit value becomes true.
        assertEquals("Block{cobblefurnies:sofa}[facing=south,lit=true]", Minecraft.getInstance().level.getBlockState(new BlockPos(0, 64, 0)).toString());
        // Id 6 has no usable entry, so it is decoded with the current registry.
        assertSame(Block.BLOCK_STATE_REGISTRY.byId(6), Minecraft.getInstance().level.getBlockState(new BlockPos(0, 65, 0)));
    }
}
