// Stand-in for Minecraft's ServerPlayer: the player on the server; it opens menus on both sides.
package net.minecraft.server.level;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level, emptySlots());
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    /**
     * Builds the server menu, writes the opening data, builds the client menu from the same bytes, syncs the
     * data slots and opens the screen registered for the menu type.
     */
    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        ByteBuf bytes = Unpooled.buffer();
        extraData.accept(new RegistryFriendlyByteBuf(bytes));
        LocalPlayer client = Minecraft.getInstance().player;
        AbstractContainerMenu clientMenu = menu.getType().create(containerCounter, client.getInventory(),
                new RegistryFriendlyByteBuf(bytes));
        client.containerMenu = clientMenu;
        containerMenu = menu;
        menu.remote = clientMenu;
        menu.broadcastChanges();
        Minecraft.getInstance().setScreen(MenuScreens.create(menu.getType(), clientMenu, client.getInventory(),
                provider.getDisplayName()));
    }
}
