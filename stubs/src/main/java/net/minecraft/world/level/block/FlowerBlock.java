// Stand-in for Minecraft's FlowerBlock: a flower.
package net.minecraft.world.level.block;

public class FlowerBlock extends Block {
    public FlowerBlock(float strength) {
        super(strength);
    }
}
