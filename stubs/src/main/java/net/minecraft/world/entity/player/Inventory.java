// Stand-in for Minecraft's Inventory: the player's 36 slots and the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player player;
    /** The client's player shares the server player's slots. */
    private final ItemStack[] items;
    public int selected;

    public Inventory(Player player, ItemStack[] items) {
        this.player = player;
        this.items = items;
    }

    public ItemStack getSelected() {
        return items[selected];
    }

    public void setSelected(ItemStack stack) {
        items[selected] = stack;
    }

    public ItemStack[] items() {
        return items;
    }
}
