// Stand-in for Minecraft's Blocks: those the mod names and those its jobs are tried on.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", new Block(0.0F).passable());
    public static final Block STONE = register("stone", new Block(1.5F).tag(BlockTags.MINEABLE_WITH_PICKAXE).needsTool());
    public static final Block DIRT = register("dirt", new Block(0.5F).tag(BlockTags.MINEABLE_WITH_SHOVEL));
    public static final Block IRON_ORE = register("iron_ore", new Block(3.0F).tag(BlockTags.MINEABLE_WITH_PICKAXE).needsTool());
    public static final Block BEDROCK = register("bedrock", new Block(-1.0F));
    public static final Block SAND = register("sand", new FallingBlock(0.5F).tag(BlockTags.MINEABLE_WITH_SHOVEL));
    public static final Block CHEST = register("chest", new Block(2.5F).tag(BlockTags.MINEABLE_WITH_AXE).container(27));
    /**
     * Wheat can be built over here like air, unlike Minecraft, where placing a block does not
     * replace a crop.
     */
    public static final Block WHEAT = register("wheat", new Block(0.0F).passable().produce("wheat")
            .property(BlockStateProperties.AGE_7, 0));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock());
    public static final Block CAVE_VINES = register("cave_vines", new Block(0.0F).passable()
            .property(BlockStateProperties.BERRIES, false));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA));
    public static final Block SHORT_GRASS = register("short_grass", new TallGrassBlock(0.0F).passable());
    public static final Block POPPY = register("poppy", new FlowerBlock(0.0F).noCollision().tag(BlockTags.FLOWERS));
    public static final Block DEAD_BUSH = register("dead_bush", new Block(0.0F).passable());
    public static final Block MELON = register("melon", new Block(1.0F).tag(BlockTags.MINEABLE_WITH_AXE));
    public static final Block PUMPKIN = register("pumpkin", new Block(1.0F).tag(BlockTags.MINEABLE_WITH_AXE));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(0.5F).tag(BlockTags.MINEABLE_WITH_PICKAXE).needsTool());
    /**
     * Campfires here are full solid blocks with no block entity, unlike Minecraft's, which are low
     * blocks holding up to four items to cook.
     */
    public static final Block CAMPFIRE = register("campfire", new Block(2.0F).tag(BlockTags.MINEABLE_WITH_AXE));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(2.0F).tag(BlockTags.MINEABLE_WITH_AXE));
    public static final Block CACTUS = register("cactus", new Block(0.4F));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(0.25F).noCollision());

    private Blocks() {
    }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
    }
}
