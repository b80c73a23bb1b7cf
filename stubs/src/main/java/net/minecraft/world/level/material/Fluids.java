// Stand-in for Minecraft's Fluids: none, water and lava.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("air", "air");
    public static final Fluid WATER = new Fluid("water_bucket", "water");
    public static final Fluid LAVA = new Fluid("lava_bucket", "lava");

    private Fluids() {
    }
}
