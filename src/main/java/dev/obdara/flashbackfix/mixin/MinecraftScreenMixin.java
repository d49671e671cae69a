/*
 * Stops client screens from opening while a Flashback replay is playing, when their class name
 * matches a block list. The setScreen head hook asks getReplayBlockedScreenName for a match. That
 * method checks one exact class name and a fixed set of package prefixes first. It then checks
 * prefixes read once, at class load, from a bundled text resource. Finally it unwraps the shared
 * BLOCKUI_SCREEN class through its getWindow method. A match is logged, the current screen is
 * cleared and the original call is cancelled; outside a replay, or for a null screen, setScreen
 * runs unchanged.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Minecraft.class, remap = false)
public abstract class MinecraftScreenMixin {
    /**
     * Absolute classpath path: the leading slash makes getResourceAsStream resolve from the jar
     * root rather than from this class's package.
     */
    private static final String SCREEN_PREFIXES_RESOURCE = "/assets/flashback_recipe_fix/replay_blocked_gui_prefixes.txt";
    /**
     * Filled once during static initialisation, so changes to the resource take effect only after
     * a restart. It is an empty set, never null, when the resource is missing or unreadable, so
     * the lookup loop simply finds nothing.
     */
    private static final Set<String> REPLAY_BLOCKED_GUI_PREFIXES = loadReplayBlockedGuiPrefixes();
    /**
     * Matched exactly with equals, unlike the prefix constants, so other classes in the same
     * package are not caught by this entry.
     */
    private static final String COBBLEMON_STARTER_SCREEN = "com.cobblemon.mod.common.client.gui.startselection.StarterSelectionScreen";
    /**
     * Prefixes end with a dot, so only that package and its subpackages match; a class in a
     * sibling package such as ...gui.interaction would not start with ...gui.interact. followed by
     * the dot.
     */
    private static final String COBBLEMON_INTERACT_GUI_PREFIX = "com.cobblemon.mod.common.client.gui.interact.";
    private static final String BLOCKUI_SCREEN = "com.ldtteam.blockui.BOScreen";
    /**
     * Used only on the class of the window wrapped by BLOCKUI_SCREEN, never on a screen's own
     * class name. It covers the whole gui package, including the containers subpackage that
     * MINECOLONIES_CONTAINER_GUI_PREFIX already blocks directly.
     */
    private static final String MINECOLONIES_GUI_PREFIX = "com.minecolonies.core.client.gui.";
    private static final String MINECOLONIES_CONTAINER_GUI_PREFIX = "com.minecolonies.core.client.gui.containers.";
    private static final String SOPHISTICATED_BACKPACKS_GUI_PREFIX = "net.p3pp3rf1y.sophisticatedbackpacks.client.gui.";
    private static final String SOPHISTICATED_STORAGE_GUI_PREFIX = "net.p3pp3rf1y.sophisticatedstorage.client.gui.";
    private static final String SUPPLEMENTARIES_SCREEN_PREFIX = "net.mehvahdjukaar.supplementaries.client.screens.";
    private static final String MOONLIGHT_CONFIG_SCREEN_PREFIX = "net.mehvahdjukaar.moonlight.core.client.config.";
    private static final String MOONLIGHT_CONFIGURED_SCREEN_PREFIX = "net.mehvahdjukaar.moonlight.api.integration.configured.";
    private static final String FARMERS_DELIGHT_GUI_PREFIX = "vectorwing.farmersdelight.client.gui.";
    private static final String BADGE_BOX_GUI_PREFIX = "mod.linguardium.badgebox.common.client.screen.";
    private static final String COBBLE_BADGES_GUI_PREFIX = "fr.harmex.cobblebadges.common.client.gui.screen.";
    private static final String COBBLE_DOLLARS_GUI_PREFIX = "fr.harmex.cobbledollars.common.client.gui.screen.";
    private static final String COBBLENAV_GUI_PREFIX = "com.metacontent.cobblenav.client.gui.screen.";
    private static final String BATTLE_TOWER_GUI_PREFIX = "battle.tower.client.";
    private static final String COBBLEMON_RAID_DENS_GUI_PREFIX = "com.necro.raid.dens.common.client.gui.screens.";
    private static final String COSMETIC_ARMOR_GUI_PREFIX = "lain.mods.cos.impl.client.gui.";
    private static final String CORPSE_GUI_PREFIX = "de.maxhenkel.corpse.gui.";
    private static final String INVENTORY_HUD_GUI_PREFIX = "dlovin.inventoryhud.gui.";
    private static final String ACCESSORIES_GUI_PREFIX = "io.wispforest.accessories.client.gui.";
    private static final String IMMERSIVE_PAINTINGS_GUI_PREFIX = "net.conczin.immersive_paintings.client.gui.";
    private static final String PETTING_GUI_PREFIX = "net.yigitguven.petting.client.";
    private static final String ADORABLE_HAMSTER_PETS_CLIENT_GUI_PREFIX = "net.dawson.adorablehamsterpets.client.gui.";
    private static final String ADORABLE_HAMSTER_PETS_SCREEN_PREFIX = "net.dawson.adorablehamsterpets.screen.";
    private static final String PLUSHIE_BUDDIES_GUI_PREFIX = "net.subthy.plushie_buddies.block.container.screen.";
    private static final String A_MAN_WITH_PLUSHIES_GUI_PREFIX = "net.mcreator.a_man_with_plushies.client.gui.";
    private static final String ANIMAL_FEEDING_TROUGH_GUI_PREFIX = "slexom.animal_feeding_trough.platform.common.screen.";
    private static final String PATCHOULI_GUI_PREFIX = "vazkii.patchouli.client.gui.";
    private static final String ALCOCRAFT_PLUS_GUI_PREFIX = "me.itzme1on.alcocraftplus.client.gui.";
    private static final String AQUACULTURE_GUI_PREFIX = "com.teammetallurgy.aquaculture.client.gui.screen.";
    private static final String ARTIFACTS_CONFIG_GUI_PREFIX = "artifacts.config.screen.";
    private static final String BAD_MOBS_CONFIG_GUI_PREFIX = "net.darkhax.badmobs.client.";
    private static final String BERRY_POUCH_GUI_PREFIX = "com.github.flandre923.berrypouch.menu.screen.";
    private static final String BOUNTIFUL_GUI_PREFIX = "io.ejekta.bountiful.client.";
    private static final String CAMERAPTURE_GUI_PREFIX = "me.chrr.camerapture.gui.";
    private static final String CAMPING_GUI_PREFIX = "net.satisfy.camping.client.gui.screens.";
    private static final String COMPACT_MACHINES_ROOM_GUI_PREFIX = "dev.compactmods.machines.room.ui.";
    private static final String COMPACT_MACHINES_CLIENT_ROOM_GUI_PREFIX = "dev.compactmods.machines.client.room.";

    /**
     * Runs at the head of every setScreen call; cancellable is required so that info.cancel() can
     * skip the rest of setScreen, which would install the requested screen.
     */
    @Inject(
            method = "setScreen(Lnet/minecraft/client/gui/screens/Screen;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void flashbackRecipeFix$blockReplayScreens(Screen screen, CallbackInfo info) {
        // A null screen means closing the current one and is always allowed. This guard also makes
        // the nested setScreen(null) below return at once instead of recursing.
        if (screen == null || !Flashback.isInReplay()) {
            return;
        }

        String replayBlockedScreenName = getReplayBlockedScreenName(screen);
        if (replayBlockedScreenName == null) {
            return;
        }

        FlashbackRecipeFix.LOGGER.info("Blocked {} during Flashback replay", replayBlockedScreenName);
        // Re-enters this same hook with null, which the first guard lets through, so whatever
        // screen was open before is closed rather than left on display. The cancel afterwards
        // keeps the blocked screen from being set.
        Minecraft.getInstance().setScreen(null);
        info.cancel();
    }

    /**
     * Returns the class name to report for a blocked screen, or null to allow it. The fixed
     * constants are checked first, then the resource-loaded prefixes, and last the reflective
     * unwrap of the wrapper class. For example, a screen class named
     * battle.tower.client.SomeScreen matches BATTLE_TOWER_GUI_PREFIX, so that same name is
     * returned and logged.
     */
    private static String getReplayBlockedScreenName(Screen screen) {
        // getName gives the binary name, so a nested class appears as Outer$Inner; its name still
        // starts with its package prefix and matches the same way.
        String screenName = screen.getClass().getName();
        if (COBBLEMON_STARTER_SCREEN.equals(screenName) || screenName.startsWith(COBBLEMON_INTERACT_GUI_PREFIX)
                || screenName.startsWith(MINECOLONIES_CONTAINER_GUI_PREFIX)
                || screenName.startsWith(SOPHISTICATED_BACKPACKS_GUI_PREFIX)
                || screenName.startsWith(SOPHISTICATED_STORAGE_GUI_PREFIX)
                || screenName.startsWith(SUPPLEMENTARIES_SCREEN_PREFIX)
                || screenName.startsWith(MOONLIGHT_CONFIG_SCREEN_PREFIX)
                || screenName.startsWith(MOONLIGHT_CONFIGURED_SCREEN_PREFIX)
                || screenName.startsWith(FARMERS_DELIGHT_GUI_PREFIX)
                || screenName.startsWith(BADGE_BOX_GUI_PREFIX)
                || screenName.startsWith(COBBLE_BADGES_GUI_PREFIX)
                || screenName.startsWith(COBBLE_DOLLARS_GUI_PREFIX)
                || screenName.startsWith(COBBLENAV_GUI_PREFIX)
                || screenName.startsWith(BATTLE_TOWER_GUI_PREFIX)
                || screenName.startsWith(COBBLEMON_RAID_DENS_GUI_PREFIX)
                || screenName.startsWith(COSMETIC_ARMOR_GUI_PREFIX)
                || screenName.startsWith(CORPSE_GUI_PREFIX)
                || screenName.startsWith(INVENTORY_HUD_GUI_PREFIX)
                || screenName.startsWith(ACCESSORIES_GUI_PREFIX)
                || screenName.startsWith(IMMERSIVE_PAINTINGS_GUI_PREFIX)
                || screenName.startsWith(PETTING_GUI_PREFIX)
                || screenName.startsWith(ADORABLE_HAMSTER_PETS_CLIENT_GUI_PREFIX)
                || screenName.startsWith(ADORABLE_HAMSTER_PETS_SCREEN_PREFIX)
                || screenName.startsWith(PLUSHIE_BUDDIES_GUI_PREFIX)
                || screenName.startsWith(A_MAN_WITH_PLUSHIES_GUI_PREFIX)
                || screenName.startsWith(ANIMAL_FEEDING_TROUGH_GUI_PREFIX)
                || screenName.startsWith(PATCHOULI_GUI_PREFIX)
                || screenName.startsWith(ALCOCRAFT_PLUS_GUI_PREFIX)
                || screenName.startsWith(AQUACULTURE_GUI_PREFIX)
                || screenName.startsWith(ARTIFACTS_CONFIG_GUI_PREFIX)
                || screenName.startsWith(BAD_MOBS_CONFIG_GUI_PREFIX)
                || screenName.startsWith(BERRY_POUCH_GUI_PREFIX)
                || screenName.startsWith(BOUNTIFUL_GUI_PREFIX)
                || screenName.startsWith(CAMERAPTURE_GUI_PREFIX)
                || screenName.startsWith(CAMPING_GUI_PREFIX)
                || screenName.startsWith(COMPACT_MACHINES_ROOM_GUI_PREFIX)
                || screenName.startsWith(COMPACT_MACHINES_CLIENT_ROOM_GUI_PREFIX)
        ) {
            return screenName;
        }

        // HashSet iteration order is unspecified, but every match returns the same screenName, so
        // the order never changes the result.
        for (String blockedPrefix : REPLAY_BLOCKED_GUI_PREFIXES) {
            if (screenName.startsWith(blockedPrefix)) {
                return screenName;
            }
        }

        // Only the exact wrapper class is unwrapped; any other name that nothing above matched is
        // allowed.
        if (!BLOCKUI_SCREEN.equals(screenName)) {
            return null;
        }

        // BlockUI wraps mod windows in a shared screen class, so check the wrapped window instead
        String windowClassName = getBlockUiWindowClassName(screen);
        // The wrapped window's class name, not BLOCKUI_SCREEN, is returned, so the log shows which
        // window was refused.
        if (windowClassName != null && windowClassName.startsWith(MINECOLONIES_GUI_PREFIX)) {
            return windowClassName;
        }

        return null;
    }

    /**
     * Calls a public no-argument getWindow through reflection, so no compile-time reference to the
     * wrapper class is needed. Returns the runtime class name of the result, or null when the
     * method is absent, not accessible or throws (all ReflectiveOperationException), or when it
     * returns null.
     */
    private static String getBlockUiWindowClassName(Screen screen) {
        try {
            Object window = screen.getClass().getMethod("getWindow").invoke(screen);
            return window == null ? null : window.getClass().getName();
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Reads the resource as UTF-8, one prefix per line; duplicate lines collapse in the set. A
     * missing resource or a read error is logged as a warning and returns whatever was collected
     * up to that point, so class initialisation does not fail here.
     */
    private static Set<String> loadReplayBlockedGuiPrefixes() {
        Set<String> prefixes = new HashSet<>();

        try (InputStream stream = MinecraftScreenMixin.class.getResourceAsStream(SCREEN_PREFIXES_RESOURCE)) {
            // getResourceAsStream returns null rather than throwing when the resource is absent,
            // hence this explicit check before reading.
            if (stream == null) {
                FlashbackRecipeFix.LOGGER.warn("Replay GUI prefix resource {} was not found", SCREEN_PREFIXES_RESOURCE);
                return prefixes;
            }

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Trimming before the # test means an indented line such as "  # note" is
                    // still skipped, and a prefix written with trailing spaces still matches. Text
                    // after a prefix on the same line is kept as part of that prefix.
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        prefixes.add(line);
                    }
                }
            }
        } catch (IOException exception) {
            FlashbackRecipeFix.LOGGER.warn("Could not load replay GUI prefixes", exception);
        }

        return prefixes;
    }
}
