/*
 * Turns a player's click on a block into work for nearby maids that the player owns and that run
 * the obey task. A click on a block with an item handler binds that container for unloading. Any
 * other click collects targets: either the clicked block alone, or every matching block or fluid
 * source within a sphere. The targets are grouped into connected clusters, dealt to maids that can
 * use a tool on them, and each maid's queue becomes a WorkSession stored in a static map. A
 * server-tick handler advances every session and drops those that report completion or abort. Each
 * session counts the items it puts into its maid, so unloading to the bound container moves only
 * what the command gathered.
 */
package cn.bratavan.lmsi.work;

import cn.bratavan.lmsi.Config;
import cn.bratavan.lmsi.LittleMaidSomeinstructions;
import cn.bratavan.lmsi.network.AdjustRadiusPayload;
import cn.bratavan.lmsi.task.ObeyTask;
import cn.bratavan.lmsi.task.ObeyTaskSettings;

import com.github.tartaricacid.touhoulittlemaid.api.task.ISpecialCropHandler;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.crop.SpecialCropManager;
import com.github.tartaricacid.touhoulittlemaid.util.TaskEquipUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.TallGrassBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Registration on the mod event bus is what gets onServerTick called; all state here is static and
 * shared by every player and dimension on the server.
 */
@EventBusSubscriber(modid = LittleMaidSomeinstructions.MODID)
public final class WorkCommandManager {
    /**
     * Active sessions keyed by maid UUID, so a maid holds at most one session and a new command
     * for it replaces the old queue.
     */
    private static final Map<UUID, WorkSession> SESSIONS = new HashMap<>();
    /**
     * Game time of each player's most recent click, used for the command cooldown.
     */
    private static final Map<UUID, Long> LAST_COMMAND_TICKS = new HashMap<>();

    private WorkCommandManager() {
    }

    /**
     * Drops every session and every cooldown at once without ticking them again.
     */
    public static void clearAllSessions() {
        SESSIONS.clear();
        LAST_COMMAND_TICKS.clear();
    }

    /**
     * Removes every session started by this owner, whichever maid runs it, and forgets the owner's
     * cooldown.
     */
    public static void cancelSessionsForOwner(UUID ownerId) {
        SESSIONS.entrySet().removeIf(entry -> entry.getValue().ownerId.equals(ownerId));
        LAST_COMMAND_TICKS.remove(ownerId);
    }

    public static void handleBlockClick(ServerPlayer player, BlockPos origin, boolean ranged) {
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        // put both reads the previous time and stores now, so a click rejected by the cooldown
        // still restarts it; with a 10-tick cooldown, clicks at 100, 105 and 112 are accepted,
        // rejected (5 < 10) and rejected again (112 - 105 = 7).
        Long lastCommand = LAST_COMMAND_TICKS.put(player.getUUID(), now);
        if (lastCommand != null && now - lastCommand < Config.COMMAND_COOLDOWN_TICKS) {
            return;
        }

        List<EntityMaid> maids = findObeyMaids(player, origin);
        if (maids.isEmpty()) {
            message(player, "message.littlemaidsomeinstructions.no_obey_maid");
            return;
        }

        // A block exposing an item handler on any side counts as a container click, which only
        // binds the container to each found maid; the dimension is stored as a string so
        // hasContainer can compare it later.
        IItemHandler container = findItemHandler(level, origin);
        if (container != null) {
            String dimension = level.dimension().location().toString();
            for (EntityMaid maid : maids) {
                ObeyTaskSettings.load(maid).withContainer(dimension, origin).save(maid);
            }
            message(player, "message.littlemaidsomeinstructions.container_bound", maids.size());
            return;
        }

        // Range and harvestability are judged with the first maid returned by the entity search,
        // and that single result stands in for every maid.
        int range = selectedRange(player, maids.getFirst());
        List<WorkTarget> targets = createTargets(level, origin, ranged, range, maids.getFirst());
        if (targets.isEmpty()) {
            message(player, "message.littlemaidsomeinstructions.no_target");
            return;
        }

        // Checking the first target is enough because all targets of one command share the same
        // kind and the same block or fluid.
        WorkTarget sample = targets.getFirst();
        List<EntityMaid> capable = new ArrayList<>();
        for (EntityMaid maid : maids) {
            // A maid without a usable tool is reported to the player and receives no assignment.
            if (hasSuitableTool(maid, sample, level, level.getBlockState(sample.pos))) {
                capable.add(maid);
            } else {
                message(player, "message.littlemaidsomeinstructions.missing_tool", maid.getDisplayName());
            }
        }
        if (capable.isEmpty()) {
            return;
        }

        // LinkedHashMap keeps clusters in creation order, which is nearest-seed-first, and whole
        // clusters are dealt round-robin so no cluster is split; with 5 clusters and 2 capable
        // maids, maid 0 gets clusters 0, 2 and 4 and maid 1 gets 1 and 3.
        Map<Integer, List<WorkTarget>> clusters = new LinkedHashMap<>();
        for (WorkTarget target : targets) {
            clusters.computeIfAbsent(target.cluster, ignored -> new ArrayList<>()).add(target);
        }
        List<List<WorkTarget>> assignments = new ArrayList<>();
        for (int i = 0; i < capable.size(); i++) {
            assignments.add(new ArrayList<>());
        }
        int index = 0;
        for (List<WorkTarget> cluster : clusters.values()) {
            assignments.get(index++ % assignments.size()).addAll(cluster);
        }

        // When there are more capable maids than clusters, the extra maids get an empty list and
        // no session, and they are not counted in the start message.
        int activeMaidCount = 0;
        for (int i = 0; i < capable.size(); i++) {
            if (assignments.get(i).isEmpty()) {
                continue;
            }
            EntityMaid maid = capable.get(i);
            // The maid is stood up and its current path stopped before its session takes over
            // navigation.
            maid.setInSittingPose(false);
            maid.getNavigation().stop();
            SESSIONS.put(maid.getUUID(), new WorkSession(maid, player.getUUID(), assignments.get(i)));
            activeMaidCount++;
        }
        message(player, "message.littlemaidsomeinstructions.command_started", targets.size(), activeMaidCount);
    }

    /**
     * Runs after every server tick; removeIf discards each session whose tick returns true, which
     * means it finished or aborted.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        SESSIONS.entrySet().removeIf(entry -> entry.getValue().tick(server));
    }

    private static List<EntityMaid> findObeyMaids(ServerPlayer player, BlockPos origin) {
        // The box extends the configured radius in every direction from the clicked block, so this
        // search is a cube, not a sphere.
        AABB area = new AABB(origin).inflate(Config.MAID_COMMAND_RADIUS);
        return player.serverLevel().getEntitiesOfClass(EntityMaid.class, area,
                maid -> maid.isAlive()
                        && maid.isOwnedBy(player)
                        && maid.getTask().getUid().equals(ObeyTask.UID));
    }

    private static int selectedRange(ServerPlayer player, EntityMaid fallbackMaid) {
        // A radius the player stored in persistent data wins and is clamped to the configured
        // bounds; otherwise the range saved on the first maid's settings is used unchanged.
        if (player.getPersistentData().contains(AdjustRadiusPayload.PLAYER_RANGE_TAG)) {
            return Mth.clamp(player.getPersistentData().getInt(AdjustRadiusPayload.PLAYER_RANGE_TAG),
                    Config.MIN_RANGE, Config.MAX_RANGE);
        }
        return ObeyTaskSettings.load(fallbackMaid).range();
    }

    private static List<WorkTarget> createTargets(ServerLevel level, BlockPos origin, boolean ranged, int range,
                                                  EntityMaid representativeMaid) {
        BlockState originState = level.getBlockState(origin);
        // The kind is taken from the clicked block and applied to every target; a non-ranged click
        // always yields BLOCK.
        TargetKind kind = classify(originState, ranged);
        // If the clicked block itself fails the check, for example an unripe crop in ranged mode,
        // the command finds nothing.
        if (!isHarvestable(level, origin, originState, kind, representativeMaid)) {
            return List.of();
        }

        Block originBlock = originState.getBlock();
        Fluid originFluid = originState.getFluidState().getType();
        if (!ranged) {
            // A single click produces exactly one target in cluster 0 with no neighbourhood scan.
            return List.of(new WorkTarget(origin.immutable(), kind, 0, originBlock, originFluid));
        }

        Set<BlockPos> matching = new HashSet<>();
        // The cube from min to max is scanned, but only positions within the sphere survive,
        // because distSqr is compared against range squared; with range 3, (3,0,0) and (2,2,1)
        // both give 9 and are kept, while (2,2,2) gives 12 and is skipped.
        BlockPos min = origin.offset(-range, -range, -range);
        BlockPos max = origin.offset(range, range, range);
        for (BlockPos cursor : BlockPos.betweenClosed(min, max)) {
            // The target cap is hit in scan order, not nearest-first, so a large area may keep
            // blocks far from the origin and miss closer ones.
            if (matching.size() >= Config.MAX_TARGETS_PER_COMMAND) {
                break;
            }
            if (cursor.distSqr(origin) > range * range || !level.isLoaded(cursor)) {
                continue;
            }
            BlockState state = level.getBlockState(cursor);
            // Fluid targets match on fluid type, while others match on the block itself, so any
            // state of that block counts, for instance another growth stage of the same crop.
            boolean same = kind == TargetKind.FLUID
                    ? state.getFluidState().getType() == originFluid
                    : state.getBlock() == originBlock;
            if (same && isHarvestable(level, cursor, state, kind, representativeMaid)) {
                // immutable() is required because betweenClosed hands out one reused mutable
                // cursor.
                matching.add(cursor.immutable());
            }
        }

        return makeClusters(matching, kind, originBlock, originFluid, origin);
    }

    /**
     * Splits the positions into 26-connected components using a breadth-first flood fill. Each
     * component is seeded from the remaining position nearest the command origin, so cluster
     * numbers grow with distance from the click. Every target carries the same kind and expected
     * block or fluid.
     */
    private static List<WorkTarget> makeClusters(Set<BlockPos> positions, TargetKind kind, Block expectedBlock,
                                                 Fluid expectedFluid, BlockPos commandOrigin) {
        List<WorkTarget> result = new ArrayList<>(positions.size());
        Set<BlockPos> remaining = new HashSet<>(positions);
        int cluster = 0;
        while (!remaining.isEmpty()) {
            // The tie-break on Y, then X, then Z makes the choice of seed independent of HashSet
            // iteration order.
            BlockPos start = remaining.stream().min(distanceOrder(commandOrigin)).orElseThrow();
            Deque<BlockPos> open = new ArrayDeque<>();
            open.add(start);
            remaining.remove(start);
            List<BlockPos> current = new ArrayList<>();
            while (!open.isEmpty()) {
                BlockPos pos = open.removeFirst();
                current.add(pos);
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            if (dx == 0 && dy == 0 && dz == 0) {
                                continue;
                            }
                            BlockPos next = pos.offset(dx, dy, dz);
                            // Removing from remaining marks a neighbour as visited and limits the
                            // fill to matching positions, so each position lands in exactly one
                            // cluster.
                            if (remaining.remove(next)) {
                                open.addLast(next);
                            }
                        }
                    }
                }
            }
            // Inside a cluster, the work order is a greedy nearest-neighbour walk starting from
            // the command origin, not the flood-fill order.
            for (BlockPos pos : orderClusterByNearest(current, commandOrigin)) {
                result.add(new WorkTarget(pos, kind, cluster, expectedBlock, expectedFluid));
            }
            cluster++;
        }
        return result;
    }

    /**
     * Repeatedly picks the position closest to the previous pick, which costs quadratic time in
     * the cluster size; from origin (0,0,0) with (5,0,0), (1,0,0) and (2,0,0), the result is
     * (1,0,0), (2,0,0), (5,0,0).
     */
    private static List<BlockPos> orderClusterByNearest(List<BlockPos> positions, BlockPos commandOrigin) {
        List<BlockPos> remaining = new ArrayList<>(positions);
        List<BlockPos> ordered = new ArrayList<>(positions.size());
        BlockPos cursor = commandOrigin;
        while (!remaining.isEmpty()) {
            BlockPos nearest = remaining.stream().min(distanceOrder(cursor)).orElseThrow();
            remaining.remove(nearest);
            ordered.add(nearest);
            cursor = nearest;
        }
        return ordered;
    }

    private static Comparator<BlockPos> distanceOrder(BlockPos from) {
        // Orders by squared distance, then breaks ties by Y, X and Z so that equal distances still
        // give a fixed order.
        return Comparator.comparingDouble((BlockPos pos) -> pos.distSqr(from))
                .thenComparingInt(Vec3i::getY)
                .thenComparingInt(Vec3i::getX)
                .thenComparingInt(Vec3i::getZ);
    }

    /**
     * Order matters: only a ranged click on a liquid block with fluid becomes FLUID, melons and
     * pumpkins are forced to BLOCK, and a block passing both isGrass and isCrop counts as GRASS.
     */
    private static TargetKind classify(BlockState state, boolean ranged) {
        if (ranged && state.getBlock() instanceof LiquidBlock && !state.getFluidState().isEmpty()) {
            return TargetKind.FLUID;
        }
        if (!ranged || state.is(Blocks.MELON) || state.is(Blocks.PUMPKIN)) {
            return TargetKind.BLOCK;
        }
        if (isGrass(state)) {
            return TargetKind.GRASS;
        }
        if (isCrop(state)) {
            return TargetKind.CROP;
        }
        return TargetKind.BLOCK;
    }

    /**
     * A crop is anything with a registered special handler, a sweet berry bush, a block with the
     * berries property, or any block with an integer property named "age".
     */
    private static boolean isCrop(BlockState state) {
        if (SpecialCropManager.getBlockCropHandlers().containsKey(state.getBlock())) {
            return true;
        }
        if (state.getBlock() instanceof SweetBerryBushBlock) {
            return true;
        }
        if (state.hasProperty(BlockStateProperties.BERRIES)) {
            return true;
        }
        return findAgeProperty(state) != null;
    }

    /**
     * Plants that are cut rather than mined: tall grass, flowers (by class or tag), double plants
     * and dead bushes.
     */
    private static boolean isGrass(BlockState state) {
        Block block = state.getBlock();
        return block instanceof TallGrassBlock
                || block instanceof FlowerBlock
                || block instanceof DoublePlantBlock
                || state.is(BlockTags.FLOWERS)
                || state.is(Blocks.DEAD_BUSH);
    }

    private static boolean isHarvestable(ServerLevel level, BlockPos pos, BlockState state, TargetKind kind,
                                         @Nullable EntityMaid maid) {
        // Air and unbreakable blocks, which have a negative destroy speed, are rejected for every
        // kind; BLOCK and GRASS need nothing further and reach the final return true.
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0.0F) {
            return false;
        }
        if (kind == TargetKind.FLUID) {
            FluidState fluid = state.getFluidState();
            // Only source blocks whose fluid has a bucket item can be collected, so flowing fluid
            // is skipped.
            return fluid.isSource() && fluid.getType().getBucket() != Items.AIR;
        }
        if (kind == TargetKind.CROP) {
            ISpecialCropHandler handler = SpecialCropManager.getBlockCropHandlers().get(state.getBlock());
            if (handler != null) {
                // Special crop handlers need a maid to judge ripeness, so a null maid makes such
                // crops unharvestable.
                return maid != null && handler.canHarvest(maid, pos, state);
            }
            if (state.getBlock() instanceof SweetBerryBushBlock) {
                // A bush counts as ready above age 1, which is the age harvestCrop resets it to.
                return state.getValue(SweetBerryBushBlock.AGE) > 1;
            }
            if (state.hasProperty(BlockStateProperties.BERRIES)) {
                return state.getValue(BlockStateProperties.BERRIES);
            }
            IntegerProperty age = findAgeProperty(state);
            // A generic crop is ripe only at the largest value of its age property; for a crop
            // aged 0 to 7, only age 7 passes.
            return age != null && state.getValue(age).equals(age.getPossibleValues().stream()
                    .max(Integer::compareTo).orElse(state.getValue(age)));
        }
        return true;
    }

    @Nullable
    private static IntegerProperty findAgeProperty(BlockState state) {
        // The first integer property literally named "age" is used, whatever its range.
        for (Property<?> property : state.getProperties()) {
            if (property instanceof IntegerProperty integer && property.getName().equals("age")) {
                return integer;
            }
        }
        return null;
    }

    /**
     * Read-only check that mirrors equipSuitableTool. The empty-hand path for BLOCK targets also
     * needs the main hand already empty or a free backpack slot to stow what it holds. A null
     * predicate, used for crops, needs no tool; otherwise the main hand or any backpack slot must
     * pass.
     */
    private static boolean hasSuitableTool(EntityMaid maid, WorkTarget target, ServerLevel level, BlockState state) {
        if (canHarvestWithEmptyHand(maid, target, level, state)
                && (maid.getMainHandItem().isEmpty() || hasEmptyBackpackSlot(maid))) {
            return true;
        }
        Predicate<ItemStack> predicate = toolPredicate(maid, target, level, state);
        if (predicate == null) {
            return true;
        }
        if (predicate.test(maid.getMainHandItem())) {
            return true;
        }
        IItemHandler backpack = maid.getAvailableBackpackInv();
        for (int i = 0; i < backpack.getSlots(); i++) {
            if (predicate.test(backpack.getStackInSlot(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mutating counterpart of hasSuitableTool that stows the held item or equips a matching
     * backpack item through TaskEquipUtil; it runs on every working tick before the maid acts, so
     * the equipment follows the current target.
     */
    private static boolean equipSuitableTool(EntityMaid maid, WorkTarget target, ServerLevel level, BlockState state) {
        if (canHarvestWithEmptyHand(maid, target, level, state)
                && (maid.getMainHandItem().isEmpty() || TaskEquipUtil.putMainHandBack(maid))) {
            return true;
        }
        Predicate<ItemStack> predicate = toolPredicate(maid, target, level, state);
        return predicate == null || TaskEquipUtil.tryEquipFromBackpack(maid, predicate);
    }

    @Nullable
    private static Predicate<ItemStack> toolPredicate(EntityMaid maid, WorkTarget target, ServerLevel level,
                                                      BlockState state) {
        // BLOCK needs a non-empty item faster than the bare hand that is also correct where
        // required and still yields drops; GRASS needs a shearing tool; FLUID needs an empty
        // bucket; CROP needs nothing.
        return switch (target.kind) {
            case BLOCK:
                yield stack -> !stack.isEmpty()
                        && stack.getDestroySpeed(state) > 1.0F
                        && (!state.requiresCorrectToolForDrops() || stack.isCorrectToolForDrops(state))
                        && producesDrops(maid, target.pos, level, state, stack);
            case GRASS:
                yield stack -> stack.canPerformAction(ItemAbilities.SHEARS_HARVEST);
            case FLUID:
                yield stack -> stack.is(Items.BUCKET);
            case CROP:
                yield null;
        };
    }

    private static boolean canHarvestWithEmptyHand(EntityMaid maid, WorkTarget target, ServerLevel level,
                                                   BlockState state) {
        // Only BLOCK targets can be taken by hand, and only when the block does not demand a
        // correct tool and its loot with an empty hand is non-empty.
        return target.kind == TargetKind.BLOCK
                && !state.requiresCorrectToolForDrops()
                && producesDrops(maid, target.pos, level, state, ItemStack.EMPTY);
    }

    private static boolean producesDrops(EntityMaid maid, BlockPos pos, ServerLevel level, BlockState state,
                                         ItemStack tool) {
        // The block entity is fetched only when the state has one, because loot tables may read
        // it; producesDrops rolls the loot table with this tool and reports whether anything would
        // drop.
        BlockEntity blockEntity = state.hasBlockEntity() ? level.getBlockEntity(pos) : null;
        return !Block.getDrops(state, level, pos, blockEntity, maid, tool).isEmpty();
    }

    /**
     * True as soon as any backpack slot is empty; used to decide whether the held item can be
     * stowed.
     */
    private static boolean hasEmptyBackpackSlot(EntityMaid maid) {
        IItemHandler backpack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < backpack.getSlots(); slot++) {
            if (backpack.getStackInSlot(slot).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static IItemHandler findItemHandler(ServerLevel level, BlockPos pos) {
        // The unsided capability is tried first, then each of the six faces, and the first handler
        // found is used; both binding and unloading go through this lookup.
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        if (handler != null) {
            return handler;
        }
        for (Direction side : Direction.values()) {
            handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side);
            if (handler != null) {
                return handler;
            }
        }
        return null;
    }

    private static void message(ServerPlayer player, String key, Object... args) {
        // Sends a translatable chat message (not the action bar) whose arguments fill the key's
        // placeholders.
        player.displayClientMessage(Component.translatable(key, args), false);
    }

    /**
     * The kind decides how a target is matched, which tool it needs, whether it is mined over time
     * and which action perform takes.
     */
    private enum TargetKind {
        BLOCK,
        CROP,
        GRASS,
        FLUID
    }

    /**
     * expectedBlock and expectedFluid let a session notice that the block was replaced; cluster
     * marks cluster boundaries in the queue, and -1 is used for obstacles.
     */
    private record WorkTarget(BlockPos pos, TargetKind kind, int cluster, Block expectedBlock, Fluid expectedFluid) {
    }

    /**
     * Per-maid state machine driven by onServerTick. It holds the target queue, unloading state,
     * pathing and stall tracking, the mining overlay, and the counts of items it has collected.
     */
    private static final class WorkSession {
        private final UUID maidId;
        /**
         * The numeric entity id lets clearMiningProgress remove the breaking overlay even on paths
         * where the maid entity is not at hand.
         */
        private final int maidEntityId;
        private final UUID ownerId;
        private final ResourceKey<Level> dimension;
        private final Deque<WorkTarget> targets;
        /**
         * Items the session itself put into the maid, one entry per item-and-components pair;
         * unloading moves only these amounts.
         */
        private final List<TrackedStack> tracked = new ArrayList<>();

        private ObeyTaskSettings settings;
        private Vec3 lastPosition;
        /**
         * Grows by 5 per working tick, so the value is in server ticks: 60 is three seconds and
         * 200 is ten seconds without real movement.
         */
        private int stalledTicks;
        /**
         * Counts calls so that the real work runs once every fifth server tick.
         */
        private int tickDelay;
        private long lastUnloadTime;
        /**
         * Set by finishTarget when the queue moves into a new cluster or empties; it drives the
         * unload-after-cluster option.
         */
        private boolean clusterFinished;
        private boolean unloading;
        @Nullable
        private BlockPos navigationTarget;
        @Nullable
        private BlockPos approachPosition;
        @Nullable
        private BlockPos miningPosition;
        private float miningProgress;
        /**
         * -1 means no overlay stage has been sent yet.
         */
        private int miningStage = -1;

        private WorkSession(EntityMaid maid, UUID ownerId, List<WorkTarget> targets) {
            this.maidId = maid.getUUID();
            this.maidEntityId = maid.getId();
            this.ownerId = ownerId;
            this.dimension = maid.level().dimension();
            this.targets = new ArrayDeque<>(targets);
            this.settings = ObeyTaskSettings.load(maid);
            this.lastPosition = maid.position();
            // The unload interval is measured from session creation until the first unload
            // happens.
            this.lastUnloadTime = maid.level().getGameTime();
        }

        /**
         * Returns true when the session must be removed, whether it finished or aborted.
         */
        private boolean tick(MinecraftServer server) {
            ServerLevel level = server.getLevel(dimension);
            // The session ends, and its overlay is cleared, when the dimension is gone, the maid
            // cannot be found or is dead, the owner changed, or the maid left the obey task.
            if (level == null || !(level.getEntity(maidId) instanceof EntityMaid maid) || !maid.isAlive()
                    || !ownerId.equals(maid.getOwnerUUID()) || !maid.getTask().getUid().equals(ObeyTask.UID)) {
                if (level != null) {
                    clearMiningProgress(level);
                }
                return true;
            }

            // Settings are reloaded on every call so container binding and unload options changed
            // mid-command take effect.
            settings = ObeyTaskSettings.load(maid);
            // tickDelay counts 1 to 4 and returns; the fifth call resets it and does the work, so
            // every action below happens once per 5 server ticks.
            if (++tickDelay < 5) {
                return false;
            }
            tickDelay = 0;

            // finalUnload covers the end of the queue when gathered items remain and a container
            // is bound in this dimension.
            boolean finalUnload = targets.isEmpty() && !tracked.isEmpty() && hasContainer(level);
            // Unloading needs tracked items and a container in the maid's current dimension;
            // without one, items simply stay in the maid and the command completes as usual.
            if (!unloading && !tracked.isEmpty() && hasContainer(level)) {
                long elapsed = level.getGameTime() - lastUnloadTime;
                // && binds tighter than ||, so each option pairs with its own condition; the
                // interval is converted at 20 ticks per second, so 30 seconds means 600 ticks
                // since lastUnloadTime.
                unloading = finalUnload
                        || settings.unloadAfterCluster() && clusterFinished
                        || settings.unloadOnInterval() && elapsed >= settings.unloadIntervalSeconds() * 20L
                        || settings.unloadAtFullStack() && hasFullTrackedStack()
                        || settings.unloadWhenFull() && !hasBackpackSpace(maid);
                if (unloading) {
                    // Mining and walking are interrupted, but the current target stays at the head
                    // of the queue and resumes after unloading.
                    clearMiningProgress(level);
                    clearNavigationGoal(maid);
                }
            }

            if (unloading) {
                UnloadResult result = tickUnload(level, maid);
                // A failed unload ends the whole session: the container is gone or unloaded, out
                // of reach, or accepted nothing.
                if (result == UnloadResult.FAILED) {
                    clearMiningProgress(level);
                    clearNavigationGoal(maid);
                    notifyOwner(server, "message.littlemaidsomeinstructions.unload_failed", maid.getDisplayName());
                    return true;
                }
                // A finished unload resets the triggers and the interval clock; the session ends
                // only if no targets remain, otherwise work resumes on the next working tick.
                if (result == UnloadResult.DONE) {
                    unloading = false;
                    clusterFinished = false;
                    lastUnloadTime = level.getGameTime();
                    if (targets.isEmpty()) {
                        clearNavigationGoal(maid);
                        notifyOwner(server, "message.littlemaidsomeinstructions.command_complete", maid.getDisplayName());
                        return true;
                    }
                }
                return false;
            }

            if (targets.isEmpty()) {
                clearMiningProgress(level);
                clearNavigationGoal(maid);
                notifyOwner(server, "message.littlemaidsomeinstructions.command_complete", maid.getDisplayName());
                return true;
            }

            WorkTarget target = targets.peekFirst();
            // If the target's chunk is not loaded, the whole session ends without telling the
            // owner.
            if (!level.isLoaded(target.pos)) {
                clearMiningProgress(level);
                clearNavigationGoal(maid);
                return true;
            }
            BlockState state = level.getBlockState(target.pos);
            // A target that was broken, replaced, is no longer ripe or is no longer a source gets
            // skipped with no action.
            if (!targetStillMatches(level, maid, target, state)) {
                finishTarget(level, maid, target.cluster);
                return false;
            }
            // The tool check runs again each working tick, so a tool that broke or was taken away
            // ends the session.
            if (!equipSuitableTool(maid, target, level, state)) {
                clearMiningProgress(level);
                clearNavigationGoal(maid);
                notifyOwner(server, "message.littlemaidsomeinstructions.tool_lost", maid.getDisplayName());
                return true;
            }

            // The maid acts only within 3 blocks (squared 9.0) of the target's centre; farther
            // away it walks.
            if (maid.distanceToSqr(Vec3.atCenterOf(target.pos)) > 9.0D) {
                boolean pathStarted = moveToward(level, maid, target.pos);
                updateStall(maid);
                // Once a fresh path is running and the maid is not stalled, any half-broken
                // obstacle from the fallback is abandoned.
                if (pathStarted && stalledTicks < 60 && miningPosition != null) {
                    clearMiningProgress(level);
                }
                BlockPos fallbackTarget = approachPosition == null ? target.pos : approachPosition;
                // The fallback runs when no path exists or the maid has not moved for 60 ticks;
                // any progress resets the stall state, and after 200 stalled ticks with no
                // fallback the session gives up.
                if (!pathStarted || stalledTicks >= 60) {
                    if (tryPathFallback(level, maid, fallbackTarget)) {
                        stalledTicks = 0;
                        navigationTarget = null;
                        approachPosition = null;
                    } else if (stalledTicks >= 200) {
                        clearMiningProgress(level);
                        clearNavigationGoal(maid);
                        notifyOwner(server, "message.littlemaidsomeinstructions.path_failed", maid.getDisplayName());
                        return true;
                    }
                }
                return false;
            }
            // In reach, the path is stopped and forgotten so the next distant target plans a new
            // route.
            maid.getNavigation().stop();
            navigationTarget = null;
            approachPosition = null;
            // BLOCK and GRASS targets take several working ticks of mining; returning false keeps
            // the target at the head for the next one.
            if ((target.kind == TargetKind.BLOCK || target.kind == TargetKind.GRASS)
                    && !advanceMining(level, maid, target.pos, state)) {
                return false;
            }
            // Crops and fluids act at once, so any leftover overlay from an obstacle is removed
            // first.
            if (target.kind == TargetKind.CROP || target.kind == TargetKind.FLUID) {
                clearMiningProgress(level);
            }
            perform(level, maid, target, state);
            // The target is popped after perform whatever the outcome, so each target is tried
            // once within reach.
            finishTarget(level, maid, target.cluster);
            return false;
        }

        private boolean targetStillMatches(ServerLevel level, EntityMaid maid, WorkTarget target, BlockState state) {
            // Rechecks with the live maid, which special crop handlers need, and then confirms the
            // block or fluid is the one originally queued.
            if (!WorkCommandManager.isHarvestable(level, target.pos, state, target.kind, maid)) {
                return false;
            }
            return target.kind == TargetKind.FLUID
                    ? state.getFluidState().getType() == target.expectedFluid
                    : state.getBlock() == target.expectedBlock;
        }

        private void finishTarget(ServerLevel level, EntityMaid maid, int oldCluster) {
            clearMiningProgress(level);
            clearNavigationGoal(maid);
            // Dropping the head and then peeking shows whether the queue is empty or now starts a
            // different cluster.
            targets.removeFirst();
            WorkTarget next = targets.peekFirst();
            clusterFinished = next == null || next.cluster != oldCluster;
        }

        /**
         * Builds up break progress on one position across working ticks; moving to another
         * position restarts from zero. Returns true once progress reaches 1, meaning the caller
         * may break the block.
         */
        private boolean advanceMining(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state) {
            if (miningPosition == null || !miningPosition.equals(pos)) {
                clearMiningProgress(level);
                miningPosition = pos.immutable();
            }
            float hardness = state.getDestroySpeed(level, pos);
            // A refusal from canDestroyBlock or an unbreakable block resets progress, so the
            // caller retries the same target on later ticks.
            if (hardness < 0.0F || !maid.canDestroyBlock(pos)) {
                clearMiningProgress(level);
                return false;
            }

            ItemStack tool = maid.getMainHandItem();
            // Speed never drops below 1, so a tool slower than the bare hand mines at hand speed.
            float speed = tool.isEmpty() ? 1.0F : Math.max(1.0F, tool.getDestroySpeed(state));
            boolean correctTool = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
            // Progress is advanced once every 5 ticks, so scale the per-tick rate accordingly
            float increment = hardness == 0.0F
                    ? 1.0F
                    : speed / hardness / (correctTool ? 30.0F : 100.0F)
                    * 5.0F;
            // Rejects infinite, NaN or non-positive increments so progress can never stall at a
            // bad value or run backwards.
            if (!Float.isFinite(increment) || increment <= 0.0F) {
                return false;
            }

            // For stone (hardness 1.5) with an iron pickaxe (speed 6), 6 / 1.5 / 30 * 5 = 0.667
            // per working tick, so it breaks on the second; bare hands on dirt (0.5) give 0.333
            // and need three; hardness 0 breaks at once.
            miningProgress += increment;
            maid.swing(InteractionHand.MAIN_HAND);
            if (miningProgress >= 1.0F) {
                clearMiningProgress(level);
                return true;
            }

            // Progress maps to overlay stages 0 to 9, so 0.667 shows stage 6; a new stage is sent
            // only when it changes.
            int stage = Mth.clamp((int) (miningProgress * 10.0F), 0, 9);
            if (stage != miningStage) {
                // The overlay uses the maid's entity id, the same id stored in maidEntityId for
                // clearing.
                level.destroyBlockProgress(maid.getId(), pos, stage);
                miningStage = stage;
            }
            return false;
        }

        private void clearMiningProgress(ServerLevel level) {
            if (miningPosition != null) {
                // Stage -1 removes the overlay; with no position set, nothing is sent to the
                // level.
                level.destroyBlockProgress(maidEntityId, miningPosition, -1);
            }
            miningPosition = null;
            miningProgress = 0.0F;
            miningStage = -1;
        }

        private boolean moveToward(ServerLevel level, EntityMaid maid, BlockPos target) {
            // An existing path is reused while it leads to the same target, has a chosen standing
            // spot and is still running; otherwise a new approach is searched.
            if (target.equals(navigationTarget) && approachPosition != null && !maid.getNavigation().isDone()) {
                return true;
            }

            ApproachPath approach = findBestApproachPath(level, maid, target);
            if (approach == null) {
                navigationTarget = null;
                approachPosition = null;
                maid.getNavigation().stop();
                return false;
            }

            navigationTarget = target.immutable();
            approachPosition = approach.position();
            // Returns whether navigation accepted the path; false makes the caller treat the maid
            // as unable to move.
            return maid.getNavigation().moveTo(approach.path(), 0.75D);
        }

        @Nullable
        private ApproachPath findBestApproachPath(ServerLevel level, EntityMaid maid, BlockPos target) {
            ApproachPath best = null;
            Vec3 targetCenter = Vec3.atCenterOf(target);
            for (int dx = -2; dx <= 2; dx++) {
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dz = -2; dz <= 2; dz++) {
                        BlockPos candidate = target.offset(dx, dy, dz);
                        if (candidate.below().equals(target)
                                || Vec3.atBottomCenterOf(candidate).distanceToSqr(targetCenter) > 9.0D
                                || !isSafeStandingPosition(level, maid, candidate)) {
                            continue;
                        }
                        Path path = maid.getNavigation().createPath(candidate, 0);
                        // Partial paths that stop short of the spot, or paths with no nodes, are
                        // discarded.
                        if (path == null || !path.canReach() || path.getNodeCount() == 0) {
                            continue;
                        }
                        double length = pathLength(maid.position(), path);
                        ApproachPath current = new ApproachPath(candidate.immutable(), path, length);
                        if (best == null
                                || current.length < best.length
                                || current.length == best.length
                                && current.path.getNodeCount() < best.path.getNodeCount()) {
                            best = current;
                        }
                    }
                }
            }
            return best;
        }

        /**
         * A spot is accepted when feet and head are free of fluid and collision, the floor has a
         * sturdy top face and is none of the listed hazardous blocks, and the maid's own box
         * placed there collides with nothing.
         */
        private boolean isSafeStandingPosition(ServerLevel level, EntityMaid maid, BlockPos pos) {
            BlockPos above = pos.above();
            BlockPos below = pos.below();
            if (!level.isLoaded(pos) || !level.isLoaded(above) || !level.isLoaded(below)) {
                return false;
            }
            BlockState feetState = level.getBlockState(pos);
            BlockState headState = level.getBlockState(above);
            BlockState floorState = level.getBlockState(below);
            if (!feetState.getFluidState().isEmpty()
                    || !headState.getFluidState().isEmpty()
                    || !feetState.getCollisionShape(level, pos).isEmpty()
                    || !headState.getCollisionShape(level, above).isEmpty()
                    || !floorState.isFaceSturdy(level, below, Direction.UP)
                    || floorState.is(Blocks.MAGMA_BLOCK)
                    || floorState.is(Blocks.CAMPFIRE)
                    || floorState.is(Blocks.SOUL_CAMPFIRE)
                    || floorState.is(Blocks.CACTUS)
                    || floorState.is(Blocks.POWDER_SNOW)) {
                return false;
            }
            Vec3 standing = Vec3.atBottomCenterOf(pos);
            // The maid's current bounding box is shifted by the offset from its position to the
            // spot's bottom centre, so tall or wide maids are checked at their real size.
            AABB standingBox = maid.getBoundingBox().move(
                    standing.x - maid.getX(),
                    standing.y - maid.getY(),
                    standing.z - maid.getZ());
            return level.noCollision(maid, standingBox);
        }

        /**
         * Sums straight segments from the maid through each node's bottom centre; from
         * (0.5,64,0.5) through nodes (1,64,0) and (2,64,0) that is 1 + 1 = 2.
         */
        private double pathLength(Vec3 start, Path path) {
            double length = 0.0D;
            Vec3 previous = start;
            for (int index = 0; index < path.getNodeCount(); index++) {
                Vec3 current = Vec3.atBottomCenterOf(path.getNodePos(index));
                length += previous.distanceTo(current);
                previous = current;
            }
            return length;
        }

        private void clearNavigationGoal(EntityMaid maid) {
            maid.getNavigation().stop();
            navigationTarget = null;
            approachPosition = null;
            stalledTicks = 0;
            // Resetting the baseline position makes the next stall measurement start from here.
            lastPosition = maid.position();
        }

        /**
         * Moving more than half a block (squared 0.25) from the baseline resets the counter and
         * moves the baseline; otherwise 5 ticks are added, so a slow creep totalling under half a
         * block still counts as a stall.
         */
        private void updateStall(EntityMaid maid) {
            Vec3 now = maid.position();
            if (now.distanceToSqr(lastPosition) > 0.25D) {
                stalledTicks = 0;
                lastPosition = now;
            } else {
                stalledTicks += 5;
            }
        }

        private record ApproachPath(BlockPos position, Path path, double length) {
        }

        /**
         * BLOCK and GRASS are both broken through the loot table with the held tool; crops and
         * fluids have their own routines, and the boolean returned by destroyWithDrops is not used
         * here.
         */
        private void perform(ServerLevel level, EntityMaid maid, WorkTarget target, BlockState state) {
            if (!maid.canDestroyBlock(target.pos)) {
                return;
            }
            switch (target.kind) {
                case BLOCK, GRASS -> destroyWithDrops(level, maid, target.pos, state, true);
                case CROP -> harvestCrop(level, maid, target.pos, state);
                case FLUID -> collectFluid(level, maid, target.pos, state);
            }
        }

        private void harvestCrop(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state) {
            ISpecialCropHandler handler = SpecialCropManager.getBlockCropHandlers().get(state.getBlock());
            if (handler != null) {
                // Special handlers put items into the maid themselves, so the inventory is
                // compared before and after to track what was gained.
                List<TrackedStack> before = snapshotInventory(maid);
                handler.harvest(maid, pos, state, false);
                trackInventoryGrowth(maid, before);
                return;
            }
            if (state.getBlock() instanceof SweetBerryBushBlock) {
                int age = state.getValue(SweetBerryBushBlock.AGE);
                int maxAge = SweetBerryBushBlock.AGE.getPossibleValues().stream()
                        .max(Integer::compareTo).orElse(age);
                // Yields 1 or 2 berries plus one more at maximum age, so age 2 gives 1–2 and age 3
                // gives 2–3; the bush then drops back to age 1 to regrow.
                int count = 1 + level.random.nextInt(2) + (age == maxAge ? 1 : 0);
                collectStack(maid, new ItemStack(Items.SWEET_BERRIES, count), pos);
                level.setBlock(pos, state.setValue(SweetBerryBushBlock.AGE, 1), 3);
                level.gameEvent(maid, GameEvent.BLOCK_CHANGE, pos);
                return;
            }
            // Blocks with the berries flag yield one glow berry each, and the flag is cleared
            // instead of the block being broken.
            if (state.hasProperty(BlockStateProperties.BERRIES) && state.getValue(BlockStateProperties.BERRIES)) {
                collectStack(maid, new ItemStack(Items.GLOW_BERRIES), pos);
                level.setBlock(pos, state.setValue(BlockStateProperties.BERRIES, false), 3);
                level.gameEvent(maid, GameEvent.BLOCK_CHANGE, pos);
                return;
            }
            IntegerProperty age = findAgeProperty(state);
            if (age != null) {
                // Generic crops drop their loot as if broken by hand, then are reset to their
                // lowest age in place, so no replanting step or seed is needed.
                collectDrops(level, maid, pos, state, ItemStack.EMPTY);
                int minimum = age.getPossibleValues().stream().min(Integer::compareTo).orElse(0);
                level.setBlock(pos, state.setValue(age, minimum), 3);
                level.gameEvent(maid, GameEvent.BLOCK_CHANGE, pos);
            }
        }

        /**
         * Needs a source block and an empty bucket in the main hand; one bucket is used per block,
         * the filled bucket is collected, and the block becomes air.
         */
        private void collectFluid(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state) {
            FluidState fluidState = state.getFluidState();
            if (!fluidState.isSource()) {
                return;
            }
            ItemStack buckets = maid.getMainHandItem();
            if (!buckets.is(Items.BUCKET)) {
                return;
            }
            ItemStack filled = new ItemStack(fluidState.getType().getBucket());
            buckets.shrink(1);
            collectStack(maid, filled, pos);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            level.gameEvent(maid, GameEvent.BLOCK_CHANGE, pos);
        }

        private boolean destroyWithDrops(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state,
                                         boolean damageTool) {
            if (!maid.canDestroyBlock(pos)) {
                return false;
            }
            ItemStack tool = maid.getMainHandItem();
            // Loot is collected before the block is removed; when the loot is empty, the block
            // stays in place and false is returned.
            if (!collectDrops(level, maid, pos, state, tool)) {
                return false;
            }
            // Level event 2001 plays the standard block-break particles and sound for this state.
            level.levelEvent(2001, pos, Block.getId(state));
            // Replacing the block with its own fluid's legacy block keeps water in a waterlogged
            // block instead of deleting it; the tool is damaged only if the block really changed.
            boolean changed = level.setBlock(pos, state.getFluidState().createLegacyBlock(), 3);
            if (changed) {
                level.gameEvent(maid, GameEvent.BLOCK_DESTROY, pos);
                if (damageTool && tool.isDamageableItem()) {
                    tool.hurtAndBreak(1, maid, EquipmentSlot.MAINHAND);
                }
            }
            return changed;
        }

        private boolean collectDrops(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state, ItemStack tool) {
            BlockEntity blockEntity = state.hasBlockEntity() ? level.getBlockEntity(pos) : null;
            List<ItemStack> drops = Block.getDrops(state, level, pos, blockEntity, maid, tool);
            if (drops.isEmpty()) {
                return false;
            }
            for (ItemStack drop : drops) {
                collectStack(maid, drop, pos);
            }
            // spawnAfterBreak runs the block's extra break effects, such as experience from ores,
            // with this tool.
            state.spawnAfterBreak(level, pos, tool, true);
            return true;
        }

        private void collectStack(EntityMaid maid, ItemStack stack, BlockPos pos) {
            if (stack.isEmpty()) {
                return;
            }
            // The copy keeps the original count and components no matter what the insert does to
            // the stack passed in.
            ItemStack original = stack.copy();
            ItemStack remainder = ItemHandlerHelper.insertItemStacked(maid.getAvailableInv(false), stack, false);
            // Only the part that fit is tracked, and any overflow drops in the world at the worked
            // block, so unloading never looks for items the maid never held.
            int inserted = original.getCount() - remainder.getCount();
            if (inserted > 0) {
                track(original, inserted);
            }
            if (!remainder.isEmpty()) {
                Block.popResource(maid.level(), pos, remainder);
            }
        }

        /**
         * Merges amounts by item and components; the stored prototype has count 1 and the real
         * amount lives in TrackedStack.count.
         */
        private void track(ItemStack prototype, int amount) {
            for (TrackedStack stack : tracked) {
                if (ItemStack.isSameItemSameComponents(stack.prototype, prototype)) {
                    stack.count += amount;
                    return;
                }
            }
            ItemStack one = prototype.copy();
            one.setCount(1);
            tracked.add(new TrackedStack(one, amount));
        }

        /**
         * Subtracts across matching entries until the amount is used up, then drops empty entries;
         * subtracting an item that is not tracked changes nothing.
         */
        private void untrack(ItemStack prototype, int amount) {
            int remaining = amount;
            for (TrackedStack stack : tracked) {
                if (remaining <= 0) {
                    break;
                }
                if (ItemStack.isSameItemSameComponents(stack.prototype, prototype)) {
                    int removed = Math.min(stack.count, remaining);
                    stack.count -= removed;
                    remaining -= removed;
                }
            }
            tracked.removeIf(stack -> stack.count <= 0);
        }

        /**
         * Adds up counts per item-and-components pair across every slot of the maid's available
         * inventory.
         */
        private List<TrackedStack> snapshotInventory(EntityMaid maid) {
            List<TrackedStack> snapshot = new ArrayList<>();
            IItemHandler inventory = maid.getAvailableInv(false);
            for (int slot = 0; slot < inventory.getSlots(); slot++) {
                ItemStack stack = inventory.getStackInSlot(slot);
                if (!stack.isEmpty()) {
                    addSnapshotCount(snapshot, stack, stack.getCount());
                }
            }
            return snapshot;
        }

        /**
         * Only growth is tracked; an item that decreased or disappeared during the harvest is
         * ignored.
         */
        private void trackInventoryGrowth(EntityMaid maid, List<TrackedStack> before) {
            List<TrackedStack> after = snapshotInventory(maid);
            for (TrackedStack afterStack : after) {
                int previousCount = 0;
                for (TrackedStack beforeStack : before) {
                    if (ItemStack.isSameItemSameComponents(afterStack.prototype, beforeStack.prototype)) {
                        previousCount = beforeStack.count;
                        break;
                    }
                }
                int gained = afterStack.count - previousCount;
                if (gained > 0) {
                    track(afterStack.prototype, gained);
                }
            }
        }

        /**
         * Same merging rule as track, but into the snapshot list passed in.
         */
        private static void addSnapshotCount(List<TrackedStack> snapshot, ItemStack prototype, int amount) {
            for (TrackedStack stack : snapshot) {
                if (ItemStack.isSameItemSameComponents(stack.prototype, prototype)) {
                    stack.count += amount;
                    return;
                }
            }
            ItemStack one = prototype.copy();
            one.setCount(1);
            snapshot.add(new TrackedStack(one, amount));
        }

        /**
         * Moves one block along a single axis toward the target, using the axis with the larger
         * offset and preferring X on a tie; a delta of (3, -5) gives stepX 0 and stepZ -1. Returns
         * true when it made progress by mining an obstacle or placing a bridge block.
         */
        private boolean tryPathFallback(ServerLevel level, EntityMaid maid, BlockPos target) {
            settings = ObeyTaskSettings.load(maid);
            int deltaX = target.getX() - maid.blockPosition().getX();
            int deltaZ = target.getZ() - maid.blockPosition().getZ();
            int stepX = Math.abs(deltaX) >= Math.abs(deltaZ) ? Integer.signum(deltaX) : 0;
            int stepZ = stepX == 0 ? Integer.signum(deltaZ) : 0;
            BlockPos forward = maid.blockPosition().offset(stepX, 0, stepZ);

            if (settings.breakObstacles()) {
                // The obstacle is the forward block at foot level if it cannot be replaced,
                // otherwise the block above it, otherwise none.
                BlockPos obstacle = !level.getBlockState(forward).canBeReplaced() ? forward
                        : !level.getBlockState(forward.above()).canBeReplaced() ? forward.above() : null;
                if (obstacle != null) {
                    BlockState obstacleState = level.getBlockState(obstacle);
                    // The obstacle is wrapped as a BLOCK target with cluster -1 so the normal tool
                    // checks and equipping apply to it.
                    WorkTarget obstacleTarget = new WorkTarget(obstacle, TargetKind.BLOCK, -1,
                            obstacleState.getBlock(), obstacleState.getFluidState().getType());
                    if (hasSuitableTool(maid, obstacleTarget, level, obstacleState)
                            && equipSuitableTool(maid, obstacleTarget, level, obstacleState)) {
                        // Returning true while an obstacle is still being broken counts as
                        // progress, which keeps resetting the stall counter. A refused obstacle
                        // leaves no progress, so the stall counter keeps rising.
                        if (!advanceMining(level, maid, obstacle, obstacleState)) {
                            return miningProgress > 0.0F;
                        }
                        return destroyWithDrops(level, maid, obstacle, obstacleState, true);
                    }
                }
                // When no obstacle was mined, leftover progress from an earlier obstacle is
                // discarded.
                if (miningPosition != null) {
                    clearMiningProgress(level);
                }
            } else if (miningPosition != null) {
                clearMiningProgress(level);
            }

            // A bridge block is placed only over a gap, where the support below the forward spot,
            // the spot itself and the space above are all replaceable.
            if (settings.buildBridges()) {
                BlockPos support = forward.below();
                if (level.getBlockState(support).canBeReplaced()
                        && level.getBlockState(forward).canBeReplaced()
                        && level.getBlockState(forward.above()).canBeReplaced()) {
                    IItemHandler backpack = maid.getAvailableBackpackInv();
                    for (int slot = 0; slot < backpack.getSlots(); slot++) {
                        ItemStack stack = backpack.getStackInSlot(slot);
                        if (stack.isEmpty() || !(stack.getItem() instanceof BlockItem blockItem)) {
                            continue;
                        }
                        Block block = blockItem.getBlock();
                        BlockState placedState = block.defaultBlockState();
                        // Only a solid, full-cube block without a block entity that does not fall
                        // and can survive at the support position is used; the first backpack slot
                        // that fits wins.
                        if (!(block instanceof FallingBlock)
                                && !placedState.hasBlockEntity()
                                && placedState.isCollisionShapeFullBlock(level, support)
                                && placedState.canSurvive(level, support)) {
                            clearMiningProgress(level);
                            // One item is extracted and copied first, so the copy still identifies
                            // the item for untrack whatever placing does to oneBlock; if placing
                            // fails, the item returns to the same slot.
                            ItemStack oneBlock = backpack.extractItem(slot, 1, false);
                            ItemStack placedPrototype = oneBlock.copy();
                            if (maid.placeItemBlock(support, Direction.UP, oneBlock)) {
                                // The placed block is removed from the tracked counts so unloading
                                // does not look for it.
                                untrack(placedPrototype, 1);
                                maid.swing(InteractionHand.MAIN_HAND);
                                return true;
                            }
                            backpack.insertItem(slot, oneBlock, false);
                        }
                    }
                }
            }
            return false;
        }

        private boolean hasContainer(ServerLevel level) {
            // True only when a container position and dimension are stored and the dimension
            // matches this level.
            return settings.containerPos() != null
                    && settings.containerDimension() != null
                    && settings.containerDimension().equals(level.dimension().location().toString());
        }

        /**
         * Walks to the container using the same reach, stall and fallback rules as target work.
         * Within reach, it moves tracked amounts into the container. Returns DONE when everything
         * tracked was delivered, WORKING while walking or after partial progress, and FAILED
         * otherwise.
         */
        private UnloadResult tickUnload(ServerLevel level, EntityMaid maid) {
            BlockPos pos = settings.containerPos();
            if (pos == null || !level.isLoaded(pos)) {
                return UnloadResult.FAILED;
            }
            IItemHandler destination = findItemHandler(level, pos);
            if (destination == null) {
                return UnloadResult.FAILED;
            }

            if (maid.distanceToSqr(Vec3.atCenterOf(pos)) > 9.0D) {
                boolean moving = moveToward(level, maid, pos);
                updateStall(maid);
                if (moving && stalledTicks < 60 && miningPosition != null) {
                    clearMiningProgress(level);
                }
                BlockPos fallbackTarget = approachPosition == null ? pos : approachPosition;
                if (!moving || stalledTicks >= 60) {
                    if (tryPathFallback(level, maid, fallbackTarget)) {
                        stalledTicks = 0;
                        navigationTarget = null;
                        approachPosition = null;
                    } else if (stalledTicks >= 200) {
                        clearNavigationGoal(maid);
                        return UnloadResult.FAILED;
                    }
                }
                return UnloadResult.WORKING;
            }

            clearNavigationGoal(maid);
            IItemHandler source = maid.getAvailableInv(false);
            int moved = 0;
            for (TrackedStack trackedStack : tracked) {
                // Each slot gives at most what is still owed for that item, so the maid's own
                // items stay behind; 10 tracked cobblestone taken from a slot of 64 leaves 54.
                for (int slot = 0; slot < source.getSlots() && trackedStack.count > 0; slot++) {
                    ItemStack inSlot = source.getStackInSlot(slot);
                    if (!ItemStack.isSameItemSameComponents(inSlot, trackedStack.prototype)) {
                        continue;
                    }
                    int request = Math.min(inSlot.getCount(), trackedStack.count);
                    ItemStack extracted = source.extractItem(slot, request, false);
                    ItemStack remainder = ItemHandlerHelper.insertItemStacked(destination, extracted, false);
                    int inserted = extracted.getCount() - remainder.getCount();
                    moved += inserted;
                    trackedStack.count -= inserted;
                    if (!remainder.isEmpty()) {
                        // Whatever the container refused goes back into the slot it came from.
                        source.insertItem(slot, remainder, false);
                    }
                }
            }
            tracked.removeIf(stack -> stack.count <= 0);
            if (tracked.isEmpty()) {
                return UnloadResult.DONE;
            }
            // Partial delivery keeps the unload going on the next working tick, while a tick that
            // moved nothing, such as a full container, ends the session.
            return moved > 0 ? UnloadResult.WORKING : UnloadResult.FAILED;
        }

        private boolean hasFullTrackedStack() {
            // True when any tracked item reached a full stack's worth in total, for example 64
            // cobblestone, even if it is spread over several slots.
            return tracked.stream().anyMatch(stack -> stack.count >= stack.prototype.getMaxStackSize());
        }

        private boolean hasBackpackSpace(EntityMaid maid) {
            IItemHandler inventory = maid.getAvailableBackpackInv();
            for (int slot = 0; slot < inventory.getSlots(); slot++) {
                ItemStack stack = inventory.getStackInSlot(slot);
                // Any empty slot or slot below its stack limit counts as space, whatever item
                // might later need it.
                if (stack.isEmpty() || stack.getCount() < stack.getMaxStackSize()) {
                    return true;
                }
            }
            return false;
        }

        private void notifyOwner(MinecraftServer server, String key, Object... args) {
            // An owner who is offline receives no message.
            ServerPlayer owner = server.getPlayerList().getPlayer(ownerId);
            if (owner != null) {
                message(owner, key, args);
            }
        }
    }

    /**
     * Mutable count paired with a one-item prototype, used both for tracked items and for
     * inventory snapshots.
     */
    private static final class TrackedStack {
        private final ItemStack prototype;
        private int count;

        private TrackedStack(ItemStack prototype, int count) {
            this.prototype = prototype;
            this.count = count;
        }
    }

    /**
     * Outcome of one unload step: keep going, finished, or abort the session.
     */
    private enum UnloadResult {
        WORKING,
        DONE,
        FAILED
    }
}
