// Stand-in for Minecraft's Items: those the mod names and those its jobs are tried with.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ItemAbilities;

public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item DIRT = block("dirt", Blocks.DIRT);
    public static final Item IRON_ORE = block("iron_ore", Blocks.IRON_ORE);
    public static final Item BEDROCK = block("bedrock", Blocks.BEDROCK);
    public static final Item SAND = block("sand", Blocks.SAND);
    public static final Item CHEST = block("chest", Blocks.CHEST);
    public static final Item WHEAT_SEEDS = block("wheat_seeds", Blocks.WHEAT);
    public static final Item SWEET_BERRIES = block("sweet_berries", Blocks.SWEET_BERRY_BUSH);
    public static final Item GLOW_BERRIES = block("glow_berries", Blocks.CAVE_VINES);
    public static final Item SHORT_GRASS = block("short_grass", Blocks.SHORT_GRASS);
    public static final Item POPPY = block("poppy", Blocks.POPPY);
    public static final Item DEAD_BUSH = block("dead_bush", Blocks.DEAD_BUSH);
    public static final Item MELON = block("melon", Blocks.MELON);
    public static final Item PUMPKIN = block("pumpkin", Blocks.PUMPKIN);
    public static final Item WHEAT = register("wheat", new Item());
    public static final Item STICK = register("stick", new Item());
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item().tool(BlockTags.MINEABLE_WITH_PICKAXE, 2.0F, 59));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item().tool(BlockTags.MINEABLE_WITH_PICKAXE, 6.0F, 250));
    public static final Item SHEARS = register("shears", new Item().durability(238).ability(ItemAbilities.SHEARS_HARVEST));
    /**
     * Buckets here are plain items, unlike Minecraft's bucket items, which pick up and pour out
     * fluids when used.
     */
    public static final Item BUCKET = register("bucket", new Item().stacksTo(16));
    public static final Item WATER_BUCKET = register("water_bucket", new Item().stacksTo(1));
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item().stacksTo(1));

    private Items() {
    }

    private static Item block(String id, Block block) {
        return register(id, new BlockItem(block));
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), item);
    }
}
