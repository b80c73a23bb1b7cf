// Stand-in for Minecraft's Fluid: a fluid, its filled bucket and the block that holds it.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class Fluid {
    private final ResourceLocation bucket;
    private final ResourceLocation block;

    public Fluid(String bucket, String block) {
        this.bucket = ResourceLocation.withDefaultNamespace(bucket);
        this.block = ResourceLocation.withDefaultNamespace(block);
    }

    /** Looked up by id, since items and blocks register after the fluids. */
    public Item getBucket() {
        return BuiltInRegistries.ITEM.get(bucket);
    }

    public Block legacyBlock() {
        return BuiltInRegistries.BLOCK.get(block);
    }
}
