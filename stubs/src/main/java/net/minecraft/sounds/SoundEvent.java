// Stand-in for Minecraft's SoundEvent: a sound; the mod only names the type.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}
