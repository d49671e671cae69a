// Stand-in for Not Enough Animations.
package dev.tr7zw.notenoughanimations.access;

public interface PlayerData {
}
