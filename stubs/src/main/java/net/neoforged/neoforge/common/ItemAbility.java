// Stand-in for NeoForge's ItemAbility: something an item can do.
package net.neoforged.neoforge.common;

public record ItemAbility(String name) {
}
