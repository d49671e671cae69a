// Stand-in for Falling Trees.
package dev.pandasystems.fallingtrees.api;

public class TreeType {
}
