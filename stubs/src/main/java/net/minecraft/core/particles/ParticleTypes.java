// Stand-in for Minecraft's ParticleTypes: the green particle the mod draws.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions HAPPY_VILLAGER = new ParticleOptions("happy_villager");

    private ParticleTypes() {
    }
}
