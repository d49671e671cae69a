// Stand-in for NeoForge.
package net.neoforged.neoforge.network.payload;

import net.minecraft.world.inventory.MenuType;

/**
 * Carries only the menu type; NeoForge's payload also carries window id, title and extra data.
 */
public record AdvancedOpenScreenPayload(MenuType<?> menuType) {
}
