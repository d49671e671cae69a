/*
 * Checks what a player sees while a replay is open. Screens of several mods are refused or closed,
 * some mods' toasts are dropped, overlays and HUD parts draw nothing, some mod counters stop
 * moving, and the Iris pipeline is rebuilt once per replay after forty ticks. Each test compares
 * behaviour before TestReplays.open with behaviour after it, or after Flashback.exitReplay, by
 * reading the current screen, the queued toasts, what GuiGraphics drew, or counters the classes
 * expose. Minecraft is one instance shared by all tests, so exitReplay also clears its screen.
 */
package dev.obdara.flashbackfix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.client.gui.startselection.StarterSelectionScreen;
import com.cobblemon.mod.common.client.gui.toast.CobblemonToast;
import com.copycatsplus.copycats.compat.recipe_viewers.CopycatsEMI;
import com.ldtteam.blockui.BOScreen;
import com.ldtteam.blockui.views.BOWindow;
import com.li64.tide.client.gui.TideToasts;
import com.li64.tide.client.gui.overlays.CatchMinigameOverlay;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.moulberry.flashback.Flashback;
import com.moulberry.flashback.editor.ui.ReplayUI;
import com.necro.raid.dens.common.client.gui.RaidDenGuiManager;
import com.necro.raid.dens.neoforge.events.ModEvents;

import dev.ftb.mods.ftbquests.client.gui.CustomToast;
import dev.ftb.mods.ftbquests.client.gui.RewardToast;
import dev.ftb.mods.ftbquests.client.gui.ToastQuestObject;
import dlovin.inventoryhud.gui.overlays.ArmorOverlay;
import dlovin.inventoryhud.gui.overlays.InventoryOverlay;
import dlovin.inventoryhud.gui.overlays.PotionOverlay;
import io.wispforest.accessories.client.gui.AccessoriesExperimentalScreen;
import io.wispforest.accessories.client.gui.AccessoriesScreen;
import lain.mods.cos.impl.client.GuiHandler;
import lain.mods.cos.impl.client.gui.GuiCosArmorInventory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.irisshaders.iris.Iris;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.handlers.ClientPayloadHandler;
import net.neoforged.neoforge.network.payload.AdvancedOpenScreenPayload;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 7-17: screens, toasts, HUD and client ticks while a replay is open.
 */
class ReplayScreensTest {
    /**
     * Its class name starts with a prefix of the test's replay_blocked_gui_prefixes.txt.
     */
    static class ListedScreen extends Screen {
    }

    /**
     * The shared client; its screen and toast queue carry over between tests unless reset.
     */
    private final Minecraft minecraft = Minecraft.getInstance();

    @TempDir
    Path folder;

    @AfterEach
    void exitReplay() {
        Flashback.exitReplay();
        // Otherwise a screen left open here would show up in the next test's checks of
        // minecraft.screen.
        minecraft.setScreen(null);
    }

    /**
     * Returns what Minecraft actually holds after setScreen, which is null when the screen was
     * refused.
     */
    private Screen opened(Screen screen) {
        minecraft.setScreen(screen);
        return minecraft.screen;
    }

    @Test
    void blockedScreensCloseTheOpenScreenDuringAReplay() throws Exception {
        List<Screen> blocked = List.of(new AccessoriesScreen(), new GuiCosArmorInventory(), new StarterSelectionScreen(),
                new BOScreen(new MainWindowCitizen()), new ListedScreen());
        // Outside a replay every one of them opens normally.
        for (Screen screen : blocked) {
            assertSame(screen, opened(screen));
        }

        TestReplays.open(folder);
        for (Screen screen : blocked) {
            // A plain screen is opened first, so the null below shows that the open screen was
            // closed rather than just left in place.
            minecraft.setScreen(new Screen());
            assertNull(opened(screen), screen.getClass().getName());
        }
        // Its window is a plain BOWindow rather than the citizen window, and it still opens.
        Screen other = new BOScreen(new BOWindow());
        assertSame(other, opened(other));
    }

    @Test
    void toastsOfCobblemonAlwaysAndOfFtbQuestsAndTideInAReplayAreDropped() throws Exception {
        Toast plain = new Toast() {
        };
        // The queue is shared between tests, so it is emptied before counting.
        minecraft.getToasts().queued.clear();
        minecraft.getToasts().addToast(new CobblemonToast());
        minecraft.getToasts().addToast(new TideToasts());
        // Outside a replay only the Cobblemon toast is dropped; the Tide toast is queued.
        assertEquals(1, minecraft.getToasts().queued.size());

        TestReplays.open(folder);
        for (Toast toast : List.of(new CobblemonToast(), new CustomToast(), new RewardToast(), new ToastQuestObject(), new TideToasts(), plain)) {
            minecraft.getToasts().addToast(toast);
        }
        // Of the six added during the replay only plain is kept; together with the earlier Tide
        // toast that makes two, with plain last.
        assertEquals(2, minecraft.getToasts().queued.size());
        assertSame(plain, minecraft.getToasts().queued.getLast());
    }

    @Test
    void advancedScreensOfBlockedModsOpenNothingDuringAReplay() throws Exception {
        // Both menu types build a plain Screen; only their registry namespace differs.
        MenuType<?> colonyMenu = Registry.register(BuiltInRegistries.MENU, ResourceLocation.parse("minecolonies:rack"), new MenuType<>(Screen::new));
        MenuType<?> chestMenu = Registry.register(BuiltInRegistries.MENU, ResourceLocation.parse("minecraft:generic_9x3"), new MenuType<>(Screen::new));
        TestReplays.open(folder);

        // The minecolonies menu opens nothing during the replay, while the vanilla chest menu
        // still opens a screen.
        ClientPayloadHandler.handle(new AdvancedOpenScreenPayload(colonyMenu), null);
        assertNull(minecraft.screen);
        ClientPayloadHandler.handle(new AdvancedOpenScreenPayload(chestMenu), null);
        assertInstanceOf(Screen.class, minecraft.screen);
    }

    @Test
    void openAccessoriesAndCosmeticArmorScreensCloseOnTheirFirstRender() throws Exception {
        List<Screen> screens = List.of(new AccessoriesScreen(), new AccessoriesExperimentalScreen(), new GuiCosArmorInventory());
        TestReplays.open(folder);
        for (Screen screen : screens) {
            // Assigned directly rather than through setScreen, so the screen counts as already
            // open when render runs.
            minecraft.screen = screen;
            GuiGraphics graphics = new GuiGraphics();
            screen.render(graphics, 0, 0, 0);
            // The first render closes the screen and draws nothing.
            assertNull(minecraft.screen);
            assertTrue(graphics.drawn.isEmpty());
        }
    }

    @Test
    void cosmeticArmorAddsAndDrawsNothingDuringAReplay() throws Exception {
        Screen screen = new Screen();
        GuiGraphics graphics = new GuiGraphics();
        new GuiHandler().handleGuiInitPost(new ScreenEvent.Init.Post(screen));
        // Outside a replay the init handler adds one child to the screen.
        assertEquals(1, screen.children().size());

        TestReplays.open(folder);
        // During the replay a second init adds nothing, leaving the one child, and the draw hook
        // draws nothing.
        new GuiHandler().handleGuiInitPost(new ScreenEvent.Init.Post(screen));
        new GuiHandler().handleGuiDrawPre(new ScreenEvent.Render.Pre(screen, graphics));
        assertEquals(1, screen.children().size());
        assertTrue(graphics.drawn.isEmpty());
    }

    @Test
    void raidDensShowsNothingAndStaysFrozenDuringAReplay() throws Exception {
        RaidDenGuiManager.overlay = true;
        RaidDenGuiManager.partyOverlay = true;
        RaidDenGuiManager.OVERLAY_QUEUE.add("raid");
        RaidDenGuiManager.BUTTONS.add(new Button());
        RaidDenGuiManager.OVERLAY_BUTTONS.add(new Button());
        TestReplays.open(folder);
        // The counters are read after the replay opens, so only changes made during it count.
        int ticks = RaidDenGuiManager.ticks;
        int dimensionChanges = ModEvents.dimensionChanges;
        GuiGraphics graphics = new GuiGraphics();

        RaidDenGuiManager.render(graphics, 0, 0, 0);
        RaidDenGuiManager.tick();
        ModEvents.onDimensionChange(new PlayerEvent.PlayerChangedDimensionEvent());

        assertTrue(graphics.drawn.isEmpty());
        assertEquals(ticks, RaidDenGuiManager.ticks);
        assertEquals(dimensionChanges, ModEvents.dimensionChanges);
        assertTrue(RaidDenGuiManager.getButtons().isEmpty() && RaidDenGuiManager.getOverlayButtons().isEmpty());
        // Every getter reports nothing while the replay is open.
        assertFalse(RaidDenGuiManager.hasOverlay() || RaidDenGuiManager.hasPartyOverlay() || RaidDenGuiManager.hasOverlayQueue());
        Flashback.exitReplay();
        // The queue filled before the replay is still there after exit, so during the replay it
        // was hidden, not emptied.
        assertTrue(RaidDenGuiManager.hasOverlayQueue());
    }

    @Test
    void inventoryHudOverlaysDrawOnlyOutsideAReplay() throws Exception {
        TestReplays.open(folder);
        GuiGraphics graphics = new GuiGraphics();
        new ArmorOverlay().render(graphics, null);
        new InventoryOverlay().render(graphics, null);
        new PotionOverlay().render(graphics, null);
        assertTrue(graphics.drawn.isEmpty());

        Flashback.exitReplay();
        new ArmorOverlay().render(graphics, null);
        new InventoryOverlay().render(graphics, null);
        new PotionOverlay().render(graphics, null);
        // Outside a replay each of the three overlays draws once.
        assertEquals(3, graphics.drawn.size());
    }

    @Test
    void tideMinigameDoesNotStartAndClosesDuringAReplay() throws Exception {
        GuiGraphics graphics = new GuiGraphics();
        // Before start the minigame is not active, and nothing is drawn.
        CatchMinigameOverlay.render(graphics, 0);
        assertTrue(graphics.drawn.isEmpty());
        CatchMinigameOverlay.start((byte) 1, (byte) 1, 5, 1);
        CatchMinigameOverlay.render(graphics, 0);
        // After start, one render draws one entry.
        assertEquals(1, graphics.drawn.size());

        TestReplays.open(folder);
        // During the replay a render ends the running minigame without drawing, a new start stays
        // inactive, and drawn keeps only its one earlier entry.
        CatchMinigameOverlay.render(graphics, 0);
        assertFalse(CatchMinigameOverlay.isActive());
        CatchMinigameOverlay.start((byte) 1, (byte) 1, 5, 1);
        assertFalse(CatchMinigameOverlay.isActive());
        assertEquals(1, graphics.drawn.size());
    }

    @Test
    void copycatsDoesNotRefreshItsEmiListDuringAReplay() throws Exception {
        TestReplays.open(folder);
        int refreshes = CopycatsEMI.itemListRefreshes;
        CopycatsEMI.refreshItemList();
        // The refresh call leaves the counter where it was.
        assertEquals(refreshes, CopycatsEMI.itemListRefreshes);
    }

    @Test
    void replayUiFontsComeFromTheJarOrFlashbacksOwnLoader() throws Exception {
        // A bare file name is read from the bundled resources, here the test's test_font.ttf.
        assertArrayEquals("test font bytes".getBytes(), ReplayUI.loadFont("test_font.ttf"));
        Path font = Files.write(folder.resolve("font.ttf"), new byte[] {1, 2, 3});
        // A file system path is read as a file and returns its exact bytes.
        assertArrayEquals(new byte[] {1, 2, 3}, ReplayUI.loadFont(font.toString()));
    }

    @Test
    void irisPipelineRefreshesFortyTicksIntoEachReplay() throws Exception {
        // The baselines are read after one tick, so only changes caused by the replays are
        // counted.
        minecraft.tick();
        int prepared = Iris.getPipelineManager().prepareCount;
        int destroyed = Iris.getPipelineManager().destroyCount;
        int chunkRebuilds = minecraft.levelRenderer.allChangedCount;
        int binds = minecraft.getMainRenderTarget().bindWriteCount;
        for (int replay = 1; replay <= 2; replay++) {
            TestReplays.open(folder);
            // Forty ticks in, this replay's refresh has not happened yet: the count is the
            // baseline plus replay minus one, so 0 extra in replay 1 and 1 extra in replay 2.
            for (int tick = 0; tick < 40; tick++) {
                minecraft.tick();
            }
            assertEquals(prepared + replay - 1, Iris.getPipelineManager().prepareCount);
            // By 140 ticks the refresh has happened exactly once more: prepare, destroy, chunk
            // rebuild and render-target bind are each one higher per replay, so none of them
            // repeats within a replay.
            for (int tick = 0; tick < 100; tick++) {
                minecraft.tick();
            }
            assertEquals(prepared + replay, Iris.getPipelineManager().prepareCount);
            assertEquals(destroyed + replay, Iris.getPipelineManager().destroyCount);
            assertEquals(chunkRebuilds + replay, minecraft.levelRenderer.allChangedCount);
            assertEquals(binds + replay, minecraft.getMainRenderTarget().bindWriteCount);
            // Leaving the replay and ticking once lets the second pass show that a new replay
            // triggers its own refresh.
            Flashback.exitReplay();
            minecraft.tick();
        }
    }
}
