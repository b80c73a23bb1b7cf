// Stand-in for Minecraft's LivingEntity: an entity with a main hand that swings.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private ItemStack mainHand = ItemStack.EMPTY;

    protected LivingEntity(Level level, double width, double height) {
        super(level, width, height);
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        mainHand = stack;
    }

    /** The swing is only drawn, and the stand-in draws no entities. */
    public void swing(InteractionHand hand) {
    }
}
