// Stand-in for Minecraft's LocalPlayer: the client's player, sharing the server player's inventory slots.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getInventory().items());
        this.serverPlayer = serverPlayer;
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
    }

    /** The same player on the server: where this client's packets arrive. */
    public ServerPlayer serverSide() {
        return serverPlayer;
    }
}
