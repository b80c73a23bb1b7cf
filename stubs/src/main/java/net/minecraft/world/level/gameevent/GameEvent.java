// Stand-in for Minecraft's GameEvent: the events the mod reports.
package net.minecraft.world.level.gameevent;

public record GameEvent(String name) {
    public static final GameEvent BLOCK_CHANGE = new GameEvent("block_change");
    public static final GameEvent BLOCK_DESTROY = new GameEvent("block_destroy");
}
