// Stand-in for NeoForge's ItemStackHandler: a fixed number of slots, each up to its item's stack size.
package net.neoforged.neoforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike NeoForge's handler, this stub has no onContentsChanged or isItemValid hooks and does not
 * check slot indices itself, so a bad slot throws ArrayIndexOutOfBoundsException.
 */
public class ItemStackHandler implements IItemHandler {
    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack existing = stacks[slot];
        if (stack.isEmpty() || !existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack)) {
            return stack;
        }
        int moved = Math.min(stack.getMaxStackSize() - existing.getCount(), stack.getCount());
        if (moved <= 0) {
            return stack;
        }
        if (!simulate) {
            if (existing.isEmpty()) {
                stacks[slot] = stack.copyWithCount(moved);
            } else {
                existing.grow(moved);
            }
        }
        return stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        int moved = Math.min(amount, existing.getCount());
        if (moved <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack extracted = existing.copyWithCount(moved);
        if (!simulate) {
            stacks[slot] = existing.copyWithCount(existing.getCount() - moved);
        }
        return extracted;
    }
}
