// Stand-in for Minecraft's MinecraftServer: one level and the player list; a tick runs the level, menus and tick event.
package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel();
    private final PlayerList playerList = new PlayerList();

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return dimension.equals(Level.OVERWORLD) ? overworld : null;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /**
     * Only the overworld ticks and only ServerTickEvent.Post is posted, while the game also posts
     * the Pre event and ticks every dimension.
     */
    public void tickServer() {
        overworld.tick();
        for (ServerPlayer player : playerList.getPlayers()) {
            if (player.containerMenu != null) {
                player.containerMenu.broadcastChanges();
            }
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
