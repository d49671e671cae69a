// Stand-in for BlockUI.
package com.ldtteam.blockui.views;

public class BOWindow {
}
