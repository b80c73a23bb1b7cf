// Stand-in for Minecraft's ItemEntity: an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, ItemStack stack) {
        super(level, 0.25, 0.25);
        this.stack = stack;
    }

    public ItemStack getItem() {
        return stack;
    }

    @Override
    public Component getDisplayName() {
        // Shows the stack's registry id and count, not Minecraft's translated item name.
        return Component.literal(stack.toString());
    }
}
