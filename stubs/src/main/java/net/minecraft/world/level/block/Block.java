// Stand-in for Minecraft's Block: plain rules for hardness, tool, collision, replacing, block entity and drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.common.ItemAbilities;

public class Block {
    /** Which item each block is placed from; filled as the items register. */
    public static final Map<Block, Item> ITEM_BY_BLOCK = new LinkedHashMap<>();
    private final float strength;
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private final Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
    private boolean requiresTool;
    private boolean solid = true;
    private boolean replaceable;
    private int containerSlots;
    private String produce;
    private BlockState defaultState;

    public Block(float strength) {
        this.strength = strength;
    }

    public Block tag(TagKey<Block> tag) {
        tags.add(tag);
        return this;
    }

    public Block needsTool() {
        requiresTool = true;
        return this;
    }

    /** No collision, and replaced by whatever is placed there. */
    public Block passable() {
        solid = false;
        replaceable = true;
        return this;
    }

    public Block noCollision() {
        solid = false;
        return this;
    }

    public Block container(int slots) {
        containerSlots = slots;
        return this;
    }

    /** A crop gives this item beside its seed at its top age. */
    public Block produce(String itemId) {
        produce = itemId;
        return this;
    }

    public <T extends Comparable<T>> Block property(Property<T> property, T value) {
        defaults.put(property, value);
        return this;
    }

    public BlockState defaultBlockState() {
        if (defaultState == null) {
            defaultState = new BlockState(this, defaults);
        }
        return defaultState;
    }

    public float strength() {
        return strength;
    }

    public Set<TagKey<Block>> tags() {
        return tags;
    }

    public boolean requiresTool() {
        return requiresTool;
    }

    public boolean solid() {
        return solid;
    }

    public boolean replaceable() {
        return replaceable;
    }

    public int containerSlots() {
        return containerSlots;
    }

    public boolean isAir() {
        return this == Blocks.AIR;
    }

    public Item asItem() {
        return ITEM_BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    public static int getId(BlockState state) {
        return BuiltInRegistries.BLOCK.getId(state.getBlock());
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity breaker, ItemStack tool) {
        Block block = state.getBlock();
        List<ItemStack> drops = new ArrayList<>();
        // Short grass broken without shears drops nothing here, unlike Minecraft, which sometimes
        // drops wheat seeds.
        if (block.isAir() || block instanceof LiquidBlock
                || block.requiresTool && !tool.isCorrectToolForDrops(state)
                || block instanceof TallGrassBlock && !tool.canPerformAction(ItemAbilities.SHEARS_HARVEST)) {
            return drops;
        }
        for (Property<?> property : state.getProperties()) {
            if (block.produce != null && property instanceof IntegerProperty age && property.getName().equals("age")
                    && state.getValue(age) == age.getPossibleValues().size() - 1) {
                drops.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(block.produce))));
            }
        }
        // The block's own item drops whatever its state, so unlike Minecraft's loot tables a dead
        // bush gives itself without shears, a melon gives itself and not slices, and cave vines
        // give glow berries even without berries.
        if (block.asItem() != Items.AIR) {
            drops.add(new ItemStack(block.asItem()));
        }
        return drops;
    }

    /** Drops the stack as an item entity in the middle of the block. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        ItemEntity item = new ItemEntity(level, stack);
        // Always the block's centre, where Minecraft puts the item at a random point within the
        // block.
        item.setPos(pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5);
        level.addFreshEntity(item);
    }

    @Override
    public String toString() {
        return BuiltInRegistries.BLOCK.getKey(this).toString();
    }
}
