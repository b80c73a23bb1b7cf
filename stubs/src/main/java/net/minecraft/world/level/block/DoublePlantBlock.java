// Stand-in for Minecraft's DoublePlantBlock: a plant two blocks tall.
package net.minecraft.world.level.block;

public class DoublePlantBlock extends Block {
    public DoublePlantBlock(float strength) {
        super(strength);
    }
}
