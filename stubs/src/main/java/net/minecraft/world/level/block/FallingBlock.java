// Stand-in for Minecraft's FallingBlock: a block that falls while nothing holds it up (the level moves it).
package net.minecraft.world.level.block;

public class FallingBlock extends Block {
    public FallingBlock(float strength) {
        super(strength);
    }
}
