// Stand-in for Minecraft's Player: holds the inventory, the open menu, and shows messages to the person playing.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, ItemStack[] items) {
        super(level, 0.6, 1.8);
        inventory = new Inventory(this, items);
    }

    protected static ItemStack[] emptySlots() {
        ItemStack[] items = new ItemStack[36];
        Arrays.fill(items, ItemStack.EMPTY);
        return items;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        Main.show((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    @Override
    public Component getDisplayName() {
        // Always "Player" in this stub, where Minecraft shows the player's own name.
        return Component.literal("Player");
    }
}
