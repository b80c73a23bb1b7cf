// Stand-in for Minecraft's BlockStateProperties: the properties of the stand-in's blocks.
package net.minecraft.world.level.block.state.properties;

/**
 * Holds only four properties; Minecraft's class defines many more.
 */
public final class BlockStateProperties {
    public static final BooleanProperty BERRIES = BooleanProperty.create("berries");
    public static final IntegerProperty AGE_3 = IntegerProperty.create("age", 0, 3);
    public static final IntegerProperty AGE_7 = IntegerProperty.create("age", 0, 7);
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    private BlockStateProperties() {
    }
}
