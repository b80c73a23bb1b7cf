// Stand-in for Minecraft's Path: the standing positions to walk, the start first.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

public class Path {
    private final List<BlockPos> nodes;
    private final boolean reached;

    public Path(List<BlockPos> nodes, boolean reached) {
        this.nodes = nodes;
        this.reached = reached;
    }

    public boolean canReach() {
        return reached;
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public BlockPos getNodePos(int index) {
        return nodes.get(index);
    }
}
