// Stand-in for Tide.
package com.li64.tide.data.fishing;

public record MinigameBehavior(byte difficulty, byte speed, float duration, float controlSensitivity) {
}
