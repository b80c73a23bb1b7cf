// Stand-in for Minecraft's MultiPlayerGameMode: the client's requests to the server for its player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** The server presses the button on the player's open menu when the container id matches. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (serverPlayer.containerMenu != null && serverPlayer.containerMenu.containerId == containerId
                && serverPlayer.containerMenu.clickMenuButton(serverPlayer, buttonId)) {
            serverPlayer.containerMenu.broadcastChanges();
        }
    }
}
