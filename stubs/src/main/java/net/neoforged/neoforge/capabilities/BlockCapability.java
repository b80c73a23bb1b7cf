// Stand-in for NeoForge's BlockCapability: something a block can offer, asked for with a context such as a side.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.ResourceLocation;

public record BlockCapability<T, C>(ResourceLocation name) {
}
