// Stand-in for Minecraft's ServerLevel: the overworld on the server; it ticks its entities and keeps crack stages.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** Crack stage 0..9 shown on a block, by the breaker's entity id and position. */
    public final Map<Integer, Map.Entry<BlockPos, Integer>> cracks = new HashMap<>();
    public ServerLevel() {
        super(false);
    }

    public Entity getEntity(UUID uuid) {
        return entities.stream().filter(entity -> entity.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /** A stage outside 0..9 removes the breaker's crack. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int stage) {
        if (stage < 0 || stage > 9) {
            cracks.remove(breakerId);
        } else {
            cracks.put(breakerId, Map.entry(pos, stage));
        }
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public void tick() {
        gameTime++;
        new ArrayList<>(entities).forEach(Entity::tick);
    }
}
