// Stand-in for the maid mod's TaskEquipUtil: moves items between the maid's hand and her backpack.
package com.github.tartaricacid.touhoulittlemaid.util;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.function.Predicate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class TaskEquipUtil {
    private TaskEquipUtil() {
    }

    /** Puts the held item into the backpack; true when the hand is empty afterwards. */
    public static boolean putMainHandBack(EntityMaid maid) {
        ItemStack rest = ItemHandlerHelper.insertItemStacked(maid.getAvailableBackpackInv(), maid.getMainHandItem(), false);
        maid.setItemInHand(InteractionHand.MAIN_HAND, rest);
        return rest.isEmpty();
    }

    /** Keeps a held item that fits, or swaps the first fitting backpack item into the hand. */
    public static boolean tryEquipFromBackpack(EntityMaid maid, Predicate<ItemStack> filter) {
        if (filter.test(maid.getMainHandItem())) {
            return true;
        }
        ItemStackHandler backpack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < backpack.getSlots(); slot++) {
            ItemStack stack = backpack.getStackInSlot(slot);
            if (filter.test(stack)) {
                backpack.setStackInSlot(slot, maid.getMainHandItem());
                maid.setItemInHand(InteractionHand.MAIN_HAND, stack);
                return true;
            }
        }
        return false;
    }
}
