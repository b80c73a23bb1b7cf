// Stand-in for Minecraft's BehaviorControl: a brain behaviour; the mod only names the type.
package net.minecraft.world.entity.ai.behavior;

public interface BehaviorControl<E> {
}
