// Stand-in for Minecraft's BlockTags: flowers and the blocks each tool mines.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Only four of the game's block tags exist in this stub.
 */
public final class BlockTags {
    public static final TagKey<Block> FLOWERS = create("flowers");
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe");
    public static final TagKey<Block> MINEABLE_WITH_AXE = create("mineable/axe");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = create("mineable/shovel");

    private BlockTags() {
    }

    private static TagKey<Block> create(String path) {
        return new TagKey<>(ResourceLocation.withDefaultNamespace(path));
    }
}
