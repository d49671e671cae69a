// Stand-in for NeoForge.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public abstract class ScreenEvent {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Init {
        public static class Post extends ScreenEvent {
            public Post(Screen screen) {
                super(screen);
            }

            /**
             * Takes any object and adds it to the screen's children, while NeoForge's takes a
             * GuiEventListener.
             */
            public void addListener(Object listener) {
                getScreen().children().add(listener);
            }
        }
    }

    public static class Render {
        public static class Pre extends ScreenEvent {
            private final GuiGraphics guiGraphics;

            public Pre(Screen screen, GuiGraphics guiGraphics) {
                super(screen);
                this.guiGraphics = guiGraphics;
            }

            public GuiGraphics getGuiGraphics() {
                return guiGraphics;
            }
        }
    }
}
