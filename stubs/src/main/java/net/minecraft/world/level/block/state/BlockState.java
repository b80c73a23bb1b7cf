// Stand-in for Minecraft's BlockState: a block with values for its properties; the block's plain rules answer for it.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.tags().contains(tag);
    }

    public boolean isAir() {
        return block.isAir();
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.strength();
    }

    public boolean requiresCorrectToolForDrops() {
        return block.requiresTool();
    }

    public boolean hasBlockEntity() {
        return block.containerSlots() > 0;
    }

    public boolean canBeReplaced() {
        return block.replaceable();
    }

    /**
     * Collides only as a full cube or not at all, whereas Minecraft gives each block its own
     * shape, so slabs and stairs collide in part there.
     */
    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return block.solid() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public boolean isCollisionShapeFullBlock(Level level, BlockPos pos) {
        return block.solid();
    }

    /**
     * Every face of a solid block counts as sturdy and no face of anything else; Minecraft tests
     * the shape of the given face.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        return block.solid();
    }

    /** A full block stands anywhere; anything else needs a sturdy block below it. */
    public boolean canSurvive(Level level, BlockPos pos) {
        return block.solid() || level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }

    /** None of the stand-in's blocks drops experience or anything beyond its drops. */
    public void spawnAfterBreak(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
    }

    public FluidState getFluidState() {
        return block instanceof LiquidBlock liquid
                ? new FluidState(liquid.fluid(), getValue(BlockStateProperties.LEVEL)) : FluidState.EMPTY;
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException(block + " has no property " + property.getName());
        }
        @SuppressWarnings("unchecked") T value = (T) values.get(property);
        return value;
    }

    /**
     * Each call builds a new state object, unlike Minecraft, which returns one shared instance for
     * each set of values, so compare states here with equals.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        getValue(property);
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException(property.getName() + " can't be " + value);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        String id = BuiltInRegistries.BLOCK.getKey(block).toString();
        return values.isEmpty() ? id : values.entrySet().stream().map(e -> e.getKey().getName() + "=" + e.getValue())
                .collect(Collectors.joining(",", id + "[", "]"));
    }
}
