// Stand-in for Cosmetic Armor Reworked.
package lain.mods.cos.impl.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.neoforged.neoforge.client.event.ScreenEvent;

public class GuiHandler {
    public void handleGuiInitPost(ScreenEvent.Init.Post event) {
        event.addListener(new Button());
    }

    public void handleGuiDrawPre(ScreenEvent.Render.Pre event) {
        event.getGuiGraphics().drawString(Minecraft.getInstance().font, "cosmetic armor", 0, 0, -1);
    }
}
