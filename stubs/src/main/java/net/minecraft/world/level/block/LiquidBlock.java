// Stand-in for Minecraft's LiquidBlock: holds a fluid; level 0 is a source, above it flows.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid) {
        super(100.0F);
        this.fluid = fluid;
        passable();
        property(BlockStateProperties.LEVEL, 0);
    }

    public Fluid fluid() {
        return fluid;
    }
}
