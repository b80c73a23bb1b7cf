// Stand-in for Minecraft's client: its player, level, screen, crosshair target and game mode.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance = new Minecraft();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public MultiPlayerGameMode gameMode;

    public static Minecraft getInstance() {
        return instance;
    }

    /** A new client, for a game booted anew in the same process. */
    public static Minecraft reset() {
        instance = new Minecraft();
        return instance;
    }

    public void setScreen(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, 427, 240);
        }
    }
}
