/*
 * Checks that while Flashback opens a replay world, its data pack loads leniently. Recipes that
 * fail are skipped and counted, loot tables and item modifiers are left out, predicates stay, and
 * a soft fluid with an unknown fluid loads as a placeholder. writePack puts one shared pack into
 * the temporary folder before each test, and building a ReplayServer directly loads that same pack
 * the vanilla way, errors included. FlashbackRecipeFix keeps track of whether a replay is being
 * opened through paired begin and end calls, and the last test checks that pairing.
 */
package dev.obdara.flashbackfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.moulberry.flashback.Flashback;
import com.moulberry.flashback.playback.ReplayServer;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.mehvahdjukaar.moonlight.api.fluids.SoftFluid;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 1-3: a replay world's data pack loads while Flashback opens it; outside that, the vanilla way.
 */
class ReplayOpeningTest {
    @TempDir
    Path folder;

    @BeforeEach
    void writePack() throws Exception {
        // Two plain shapeless recipes, a recipe of a type the vanilla load cannot parse, a loot
        // table, an item modifier, a predicate naming a missing condition, a damage type, and two
        // soft fluids, the second naming a fluid the vanilla load rejects.
        TestReplays.write(folder, Map.of(
                "metadata.json", "{\"name\":\"pack\"}",
                "data/minecraft/recipe/torch.json", "{\"type\":\"minecraft:crafting_shapeless\",\"result\":{\"id\":\"minecraft:torch\"}}",
                "data/minecraft/recipe/stick.json", "{\"type\":\"minecraft:crafting_shapeless\",\"result\":{\"id\":\"minecraft:stick\"}}",
                "data/create/recipe/mixing.json", "{\"type\":\"create:mixing\"}",
                "data/minecraft/loot_table/blocks/stone.json", "{\"pools\":[]}",
                "data/minecraft/item_modifier/smelt.json", "{\"function\":\"minecraft:furnace_smelt\"}",
                "data/minecraft/predicate/sheltered.json", "{\"condition\":\"minecraft:reference\",\"name\":\"minecraft:missing\"}",
                "data/minecraft/damage_type/fall.json", "{\"message_id\":\"fall\",\"exhaustion\":0.0}",
                "data/moonlight/moonlight/soft_fluid/water.json", "{\"fluid\":\"minecraft:water\"}",
                "data/supplementaries/moonlight/soft_fluid/honey.json", "{\"fluid\":\"create:honey\"}"));
    }

    @AfterEach
    void exitReplay() {
        Flashback.exitReplay();
    }

    @Test
    void replayRecipesLoadLeniently() throws Exception {
        String log = TestReplays.log(() -> Flashback.openReplayWorld(folder));

        RecipeManager recipes = Flashback.getReplayServer().getRecipeManager();
        assertEquals(Set.of("minecraft:torch", "minecraft:stick"), recipeIds(recipes));
        assertFalse(recipes.hadErrorsLoading());
        // The one skipped recipe is create:mixing; it counts as skipped rather than failed, so
        // hadErrorsLoading stays false.
        assertTrue(log.contains("Loaded 2 recipes for Flashback replay world, skipped 1 unsafe recipes"), log);
    }

    @Test
    void replayLootTablesAndItemModifiersAreSkipped() throws Exception {
        String log = TestReplays.log(() -> Flashback.openReplayWorld(folder));

        ReplayServer server = Flashback.getReplayServer();
        assertTrue(server.reloadableRegistries().registryOrThrow(Registries.LOOT_TABLE).keySet().isEmpty());
        assertTrue(server.reloadableRegistries().registryOrThrow(Registries.ITEM_MODIFIER).keySet().isEmpty());
        // The predicate stays registered even though the condition it names does not exist, and no
        // validation problem is logged.
        assertEquals(Set.of(ResourceLocation.parse("minecraft:sheltered")), server.reloadableRegistries().registryOrThrow(Registries.PREDICATE).keySet());
        assertFalse(log.contains("validation problem"), log);
    }

    @Test
    void replaySoftFluidsArePlaceholders() throws Exception {
        Flashback.openReplayWorld(folder);

        Registry<SoftFluid> softFluids = Flashback.getReplayServer().registryAccess().registryOrThrow(SoftFluid.KEY);
        assertSame(Fluids.WATER, softFluids.get(ResourceLocation.parse("moonlight:water")).getVanillaFluid());
        // The unknown fluid becomes Fluids.EMPTY instead of the entry failing.
        assertSame(Fluids.EMPTY, softFluids.get(ResourceLocation.parse("supplementaries:honey")).getVanillaFluid());
        assertTrue(Flashback.getReplayServer().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).containsKey(ResourceLocation.parse("minecraft:fall")));
    }

    @Test
    void outsideReplayOpeningTheVanillaLoadRuns() throws Exception {
        // A one-element array lets the lambda pass the server out, because locals captured by a
        // lambda must be effectively final.
        ReplayServer[] server = new ReplayServer[1];
        // Building ReplayServer directly, rather than through openReplayWorld, takes the vanilla
        // load.
        String log = TestReplays.log(() -> server[0] = new ReplayServer(folder));

        assertEquals(Set.of("minecraft:torch", "minecraft:stick"), recipeIds(server[0].getRecipeManager()));
        assertTrue(server[0].getRecipeManager().hadErrorsLoading());
        assertTrue(log.contains("Parsing error loading recipe create:mixing"), log);
        assertTrue(server[0].reloadableRegistries().registryOrThrow(Registries.LOOT_TABLE).containsKey(ResourceLocation.parse("minecraft:blocks/stone")));
        assertTrue(log.contains("Unknown condition table called minecraft:missing"), log);
        // The vanilla load drops the honey soft fluid entirely.
        assertFalse(server[0].registryAccess().registryOrThrow(SoftFluid.KEY).containsKey(ResourceLocation.parse("supplementaries:honey")));
    }

    @Test
    void anUnmatchedEndDoesNotHideTheNextBegin() {
        // An end with no begin before it must not leave the state in a form that makes the next
        // begin ineffective.
        FlashbackRecipeFix.endOpeningReplayWorld();
        FlashbackRecipeFix.beginOpeningReplayWorld();
        assertTrue(FlashbackRecipeFix.shouldSkipReplayDataReload());
        FlashbackRecipeFix.endOpeningReplayWorld();
        // After one begin, skipping stays on until its matching end.
        assertFalse(FlashbackRecipeFix.shouldSkipReplayDataReload());
    }

    /**
     * Recipe ids as strings, in a set so their order does not matter.
     */
    private static Set<String> recipeIds(RecipeManager recipes) {
        return recipes.getRecipes().stream().map(RecipeHolder::id).map(ResourceLocation::toString).collect(Collectors.toSet());
    }
}
