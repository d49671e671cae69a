// Stand-in for MineColonies.
package com.minecolonies.core.client.gui.citizen;

import com.ldtteam.blockui.views.BOWindow;

public class MainWindowCitizen extends BOWindow {
}
