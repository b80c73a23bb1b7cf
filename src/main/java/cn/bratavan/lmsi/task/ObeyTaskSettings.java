/*
 * Holds the obey task's per-maid settings as an immutable record, kept in the maid's persistent
 * data under one compound tag. load reads each key, falls back to defaults() for any missing key,
 * and clamps range and unload interval to the Config bounds. save clamps the same two values again
 * and replaces the whole compound. The with methods change one field and return a new record
 * through copy; only withRange and withUnloadIntervalSeconds clamp their input.
 */
package cn.bratavan.lmsi.task;

import cn.bratavan.lmsi.Config;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

public record ObeyTaskSettings(int range, boolean breakObstacles, boolean buildBridges, boolean unloadOnInterval,
                               boolean unloadAfterCluster, boolean unloadAtFullStack, boolean unloadWhenFull,
                               int unloadIntervalSeconds,
                               @Nullable String containerDimension, @Nullable BlockPos containerPos) {
    /**
     * All settings share this one sub-compound, so save replaces everything stored under this key.
     */
    private static final String ROOT_TAG = "littlemaidsomeinstructions_obey";

    public static ObeyTaskSettings defaults() {
        // Defaults: breaking, bridging and interval unloading are off, the other three unload
        // triggers are on, the interval is 60 seconds and no container is set.
        return new ObeyTaskSettings(Config.DEFAULT_RANGE, false, false, false, true, true, true, 60, null, null);
    }

    public static ObeyTaskSettings load(EntityMaid maid) {
        CompoundTag allData = maid.getPersistentData();
        // A maid whose settings were never saved gets the defaults.
        if (!allData.contains(ROOT_TAG)) {
            return defaults();
        }
        CompoundTag tag = allData.getCompound(ROOT_TAG);
        // Falling back per key means a tag that lacks some keys still loads, with defaults filling
        // the gaps.
        ObeyTaskSettings defaults = defaults();
        int range = tag.contains("Range") ? tag.getInt("Range") : defaults.range;
        int unloadIntervalSeconds = tag.contains("UnloadInterval")
                ? tag.getInt("UnloadInterval")
                : defaults.unloadIntervalSeconds;
        String containerDimension = tag.contains("ContainerDimension") ? tag.getString("ContainerDimension") : null;
        // The position is stored as a packed long, and BlockPos.of reverses the asLong used in
        // save.
        BlockPos containerPos = tag.contains("ContainerPos") ? BlockPos.of(tag.getLong("ContainerPos")) : null;
        // Clamping on load means an out-of-range stored value is pulled back into bounds, e.g. a
        // range above Config.MAX_RANGE loads as MAX_RANGE.
        return new ObeyTaskSettings(Mth.clamp(range, Config.MIN_RANGE, Config.MAX_RANGE),
                tag.contains("BreakObstacles") ? tag.getBoolean("BreakObstacles") : defaults.breakObstacles,
                tag.contains("BuildBridges") ? tag.getBoolean("BuildBridges") : defaults.buildBridges,
                tag.contains("UnloadOnInterval") ? tag.getBoolean("UnloadOnInterval") : defaults.unloadOnInterval,
                tag.contains("UnloadAfterCluster") ? tag.getBoolean("UnloadAfterCluster") : defaults.unloadAfterCluster,
                tag.contains("UnloadAtFullStack") ? tag.getBoolean("UnloadAtFullStack") : defaults.unloadAtFullStack,
                tag.contains("UnloadWhenFull") ? tag.getBoolean("UnloadWhenFull") : defaults.unloadWhenFull,
                Mth.clamp(unloadIntervalSeconds, Config.MIN_UNLOAD_INTERVAL_SECONDS, Config.MAX_UNLOAD_INTERVAL_SECONDS),
                containerDimension,
                containerPos);
    }

    public void save(EntityMaid maid) {
        CompoundTag tag = new CompoundTag();
        // The canonical constructor does not clamp, so a record built directly with an
        // out-of-range value is still written within bounds.
        tag.putInt("Range", Mth.clamp(range, Config.MIN_RANGE, Config.MAX_RANGE));
        tag.putBoolean("BreakObstacles", breakObstacles);
        tag.putBoolean("BuildBridges", buildBridges);
        tag.putBoolean("UnloadOnInterval", unloadOnInterval);
        tag.putBoolean("UnloadAfterCluster", unloadAfterCluster);
        tag.putBoolean("UnloadAtFullStack", unloadAtFullStack);
        tag.putBoolean("UnloadWhenFull", unloadWhenFull);
        tag.putInt("UnloadInterval", Mth.clamp(unloadIntervalSeconds, Config.MIN_UNLOAD_INTERVAL_SECONDS, Config.MAX_UNLOAD_INTERVAL_SECONDS));
        // The container is written only when both parts are set, so a record with just one of them
        // saves no container at all.
        if (containerDimension != null && containerPos != null) {
            tag.putString("ContainerDimension", containerDimension);
            tag.putLong("ContainerPos", containerPos.asLong());
        }
        // The tag is fresh, so container keys from an earlier save disappear when the current
        // record has no container.
        maid.getPersistentData().put(ROOT_TAG, tag);
    }

    public ObeyTaskSettings withRange(int newRange) {
        // Clamped here as well, so a record returned by withRange always has a range inside the
        // Config bounds.
        return copy(Mth.clamp(newRange, Config.MIN_RANGE, Config.MAX_RANGE), breakObstacles, buildBridges, unloadOnInterval, unloadAfterCluster, unloadAtFullStack, unloadWhenFull, unloadIntervalSeconds, containerDimension, containerPos);
    }

    public ObeyTaskSettings withBreakObstacles(boolean newBreakObstacles) {
        return copy(range, newBreakObstacles, buildBridges, unloadOnInterval, unloadAfterCluster, unloadAtFullStack, unloadWhenFull, unloadIntervalSeconds, containerDimension, containerPos);
    }

    public ObeyTaskSettings withBuildBridges(boolean newBuildBridges) {
        return copy(range, breakObstacles, newBuildBridges, unloadOnInterval, unloadAfterCluster, unloadAtFullStack, unloadWhenFull, unloadIntervalSeconds, containerDimension, containerPos);
    }

    public ObeyTaskSettings withUnloadOnInterval(boolean newUnloadOnInterval) {
        return copy(range, breakObstacles, buildBridges, newUnloadOnInterval, unloadAfterCluster, unloadAtFullStack, unloadWhenFull, unloadIntervalSeconds, containerDimension, containerPos);
    }

    public ObeyTaskSettings withUnloadAfterCluster(boolean newUnloadAfterCluster) {
        return copy(range, breakObstacles, buildBridges, unloadOnInterval, newUnloadAfterCluster, unloadAtFullStack, unloadWhenFull, unloadIntervalSeconds, containerDimension, containerPos);
    }

    public ObeyTaskSettings withUnloadAtFullStack(boolean newUnloadAtFullStack) {
        return copy(range, breakObstacles, buildBridges, unloadOnInterval, unloadAfterCluster, newUnloadAtFullStack, unloadWhenFull, unloadIntervalSeconds, containerDimension, containerPos);
    }

    public ObeyTaskSettings withUnloadWhenFull(boolean newUnloadWhenFull) {
        return copy(range, breakObstacles, buildBridges, unloadOnInterval, unloadAfterCluster, unloadAtFullStack, newUnloadWhenFull, unloadIntervalSeconds, containerDimension, containerPos);
    }

    public ObeyTaskSettings withUnloadIntervalSeconds(int newUnloadIntervalSeconds) {
        // Clamped the same way as range, e.g. an interval below Config.MIN_UNLOAD_INTERVAL_SECONDS
        // becomes that minimum.
        return copy(range, breakObstacles, buildBridges, unloadOnInterval, unloadAfterCluster, unloadAtFullStack, unloadWhenFull, Mth.clamp(newUnloadIntervalSeconds, Config.MIN_UNLOAD_INTERVAL_SECONDS, Config.MAX_UNLOAD_INTERVAL_SECONDS), containerDimension, containerPos);
    }

    public ObeyTaskSettings withContainer(String dimension, BlockPos pos) {
        // immutable() keeps a later change to a mutable position passed in from moving the stored
        // container.
        return copy(range, breakObstacles, buildBridges, unloadOnInterval, unloadAfterCluster, unloadAtFullStack, unloadWhenFull, unloadIntervalSeconds, dimension, pos.immutable());
    }

    /**
     * Every with method goes through this canonical-argument copy, so a new component needs adding
     * here and in each caller.
     */
    private static ObeyTaskSettings copy(int newRange, boolean newBreakObstacles, boolean newBuildBridges, boolean newUnloadOnInterval, boolean newUnloadAfterCluster, boolean newUnloadAtFullStack, boolean newUnloadWhenFull, int newUnloadIntervalSeconds, @Nullable String dimension, @Nullable BlockPos pos) {
        return new ObeyTaskSettings(newRange, newBreakObstacles, newBuildBridges, newUnloadOnInterval, newUnloadAfterCluster, newUnloadAtFullStack, newUnloadWhenFull, newUnloadIntervalSeconds, dimension, pos);
    }

    @Nullable
    public String containerDimension() {
        return containerDimension;
    }

    @Nullable
    public BlockPos containerPos() {
        return containerPos;
    }
}
