// Stand-in for Minecraft's PathNavigation: breadth-first search over standing positions, walked one node a tick.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;

public class PathNavigation {
    private static final int REACH = 48;
    private final Entity mob;
    private Path path;
    private int next;

    public PathNavigation(Entity mob) {
        this.mob = mob;
    }

    /**
     * Steps go to the four horizontal neighbours, level, or one up or down with head room to climb or drop; null when the target can't be
     * reached within REACH blocks of the start.
     */
    public Path createPath(BlockPos target, int accuracy) {
        Level level = mob.level();
        BlockPos start = mob.blockPosition();
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        cameFrom.put(start, start);
        open.add(start);
        while (!open.isEmpty()) {
            BlockPos pos = open.poll();
            if (pos.distSqr(target) <= (double) accuracy * accuracy) {
                List<BlockPos> nodes = new ArrayList<>();
                for (BlockPos at = pos; !at.equals(start); at = cameFrom.get(at)) {
                    nodes.add(at);
                }
                nodes.add(start);
                Collections.reverse(nodes);
                return new Path(nodes, true);
            }
            for (int[] step : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos nextPos = pos.offset(step[0], dy, step[1]);
                    if (!cameFrom.containsKey(nextPos) && Math.abs(nextPos.getX() - start.getX()) <= REACH
                            && Math.abs(nextPos.getZ() - start.getZ()) <= REACH && Math.abs(nextPos.getY() - start.getY()) <= REACH
                            && canStand(level, nextPos) && (dy == 0 || isOpen(level, (dy > 0 ? pos : nextPos).above().above()))) {
                        cameFrom.put(nextPos, pos);
                        open.add(nextPos);
                    }
                }
            }
        }
        // An unreachable target gives null in this stub, unlike Minecraft, which returns a partial
        // path to the closest node it found and marks it as not reaching the target.
        return null;
    }

    private static boolean canStand(Level level, BlockPos pos) {
        BlockState floor = level.getBlockState(pos.below());
        return isOpen(level, pos) && isOpen(level, pos.above()) && floor.isFaceSturdy(level, pos.below(), Direction.UP);
    }

    private static boolean isOpen(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getCollisionShape(level, pos).isEmpty() && state.getFluidState().isEmpty();
    }

    public boolean moveTo(Path newPath, double speed) {
        path = newPath;
        next = 0;
        return newPath != null;
    }

    public boolean isDone() {
        return path == null || next >= path.getNodeCount();
    }

    public void stop() {
        path = null;
    }

    /** Walks to the next node of the path. */
    public void tick() {
        if (!isDone()) {
            BlockPos node = path.getNodePos(next++);
            // Puts the mob straight onto each node in turn and ignores the speed given to moveTo,
            // unlike Minecraft, which steers the mob along the path at that speed.
            mob.setPos(node.getX() + 0.5, node.getY(), node.getZ() + 0.5);
        }
    }
}
