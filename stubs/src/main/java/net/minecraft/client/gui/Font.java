// Stand-in for Minecraft's Font: the client's text renderer; the stand-in records text instead of drawing it.
package net.minecraft.client.gui;

public class Font {
}
