// Stand-in for Minecraft's Item: stack size, durability, the blocks it mines and how fast, its abilities.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

public class Item {
    private final Set<ItemAbility> abilities = new HashSet<>();
    private int maxStackSize = 64;
    private int maxDamage;
    private TagKey<Block> mines;
    private float speed = 1.0F;

    public Item stacksTo(int size) {
        maxStackSize = size;
        return this;
    }

    public Item tool(TagKey<Block> tag, float toolSpeed, int durability) {
        mines = tag;
        speed = toolSpeed;
        return durability(durability);
    }

    public Item durability(int durability) {
        maxDamage = durability;
        maxStackSize = 1;
        return this;
    }

    public Item ability(ItemAbility itemAbility) {
        abilities.add(itemAbility);
        return this;
    }

    public int maxStackSize() {
        return maxStackSize;
    }

    public int maxDamage() {
        return maxDamage;
    }

    public float destroySpeed(BlockState state) {
        return isCorrectFor(state) ? speed : 1.0F;
    }

    public boolean isCorrectFor(BlockState state) {
        // Any block in the tag counts, so a wooden pickaxe here gets drops from iron ore, which
        // Minecraft gives only to a stone pickaxe or better.
        return mines != null && state.is(mines);
    }

    public boolean can(ItemAbility itemAbility) {
        return abilities.contains(itemAbility);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).toString();
    }
}
