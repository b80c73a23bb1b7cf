// Stand-in for NeoForge's ItemAbilities: the ability the mod asks for.
package net.neoforged.neoforge.common;

public final class ItemAbilities {
    public static final ItemAbility SHEARS_HARVEST = new ItemAbility("shears_harvest");

    private ItemAbilities() {
    }
}
