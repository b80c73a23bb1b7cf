// Stand-in for Minecraft's TallGrassBlock: short grass, which drops only to shears.
package net.minecraft.world.level.block;

public class TallGrassBlock extends Block {
    public TallGrassBlock(float strength) {
        super(strength);
    }
}
