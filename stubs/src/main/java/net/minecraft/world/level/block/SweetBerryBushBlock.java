// Stand-in for Minecraft's SweetBerryBushBlock: a bush that grows berries from age 0 to 3.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SweetBerryBushBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

    public SweetBerryBushBlock() {
        super(0.0F);
        passable();
        property(AGE, 0);
    }
}
