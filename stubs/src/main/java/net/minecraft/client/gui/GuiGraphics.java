// Stand-in for Minecraft's GuiGraphics: records what a screen draws, one line each.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d to %d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format("text %d,%d #%06X %s", x, y, color & 0xFFFFFF, text.getString()));
    }
}
