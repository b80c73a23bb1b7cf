// Stand-in for NeoForge's ItemHandlerHelper: inserts onto matching stacks first, then into empty slots.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /**
     * Unlike NeoForge, has no null-inventory check and no direct path for unstackable items.
     */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        ItemStack rest = stack;
        for (int pass = 0; pass < 2; pass++) {
            for (int slot = 0; slot < inventory.getSlots() && !rest.isEmpty(); slot++) {
                ItemStack inSlot = inventory.getStackInSlot(slot);
                if (pass == 0 ? !inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, rest) : inSlot.isEmpty()) {
                    rest = inventory.insertItem(slot, rest, simulate);
                }
            }
        }
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }
}
