// Stand-in for Minecraft's Screen: a titled screen holding buttons.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public final List<Button> buttons = new ArrayList<>();
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    protected int width;
    protected int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public void init(Minecraft client, int screenWidth, int screenHeight) {
        minecraft = client;
        font = client.font;
        width = screenWidth;
        height = screenHeight;
        buttons.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends Button> T addRenderableWidget(T button) {
        buttons.add(button);
        return button;
    }

    /**
     * Abstract here; Minecraft's Screen draws its background and every renderable widget itself.
     */
    public abstract void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    public void tick() {
    }
}
