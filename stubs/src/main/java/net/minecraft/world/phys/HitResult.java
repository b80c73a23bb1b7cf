// Stand-in for Minecraft's HitResult: what the crosshair is on.
package net.minecraft.world.phys;

public abstract class HitResult {
}
