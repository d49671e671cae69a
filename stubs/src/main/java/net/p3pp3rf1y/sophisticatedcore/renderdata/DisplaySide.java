// Stand-in for Sophisticated Core.
package net.p3pp3rf1y.sophisticatedcore.renderdata;

public enum DisplaySide {
    FRONT
}
