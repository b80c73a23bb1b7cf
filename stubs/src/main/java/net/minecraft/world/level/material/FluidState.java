// Stand-in for Minecraft's FluidState: the fluid in a block and its level (0 is a source).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public record FluidState(Fluid getType, int level) {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY, 0);

    public boolean isEmpty() {
        return getType == Fluids.EMPTY;
    }

    public boolean isSource() {
        return !isEmpty() && level == 0;
    }

    /** The block that holds this fluid: air for none. */
    public BlockState createLegacyBlock() {
        BlockState state = getType.legacyBlock().defaultBlockState();
        return state.getBlock() instanceof LiquidBlock ? state.setValue(BlockStateProperties.LEVEL, level) : state;
    }
}
