// Stand-in for Minecraft's ItemStack: an item, a count and the damage taken (its one component).
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int newCount) {
        if (this != EMPTY) {
            count = newCount;
        }
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public int getMaxStackSize() {
        return item.maxStackSize();
    }

    public int getDamageValue() {
        return damage;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, newCount);
        copy.damage = damage;
        return copy;
    }

    public float getDestroySpeed(BlockState state) {
        return getItem().destroySpeed(state);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectFor(state);
    }

    public boolean canPerformAction(ItemAbility ability) {
        return getItem().can(ability);
    }

    public boolean isDamageableItem() {
        return getItem().maxDamage() > 0;
    }

    /** Wears the item; at its maximum damage it breaks and the stack is gone. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Every point of wear counts in this stub, with none of Minecraft's checks for Unbreaking
        // or for a player in creative mode.
        if (!isDamageableItem()) {
            return;
        }
        damage += amount;
        if (damage >= item.maxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem() && (first.isEmpty() || first.damage == second.damage);
    }

    @Override
    public String toString() {
        return getItem() + " x" + getCount() + (damage > 0 ? " (damage " + damage + ")" : "");
    }
}
