// Stand-in for Minecraft's AbstractContainerMenu: a menu whose data slots the server copies to the client's twin.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final int containerId;
    /** The client's copy of this server menu; null on the client. */
    public AbstractContainerMenu remote;
    private final MenuType<?> menuType;
    private final List<ContainerData> data = new ArrayList<>();
    private final Map<Integer, Integer> sent = new HashMap<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected void addDataSlots(ContainerData slots) {
        data.add(slots);
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** Sends every data slot whose value changed since it was last sent. */
    public void broadcastChanges() {
        int slot = 0;
        for (ContainerData slots : data) {
            for (int i = 0; i < slots.getCount(); i++, slot++) {
                int value = slots.get(i);
                if (remote != null && !Objects.equals(sent.put(slot, value), value)) {
                    remote.setData(slot, value);
                }
            }
        }
    }

    public void setData(int slot, int value) {
        for (ContainerData slots : data) {
            if (slot < slots.getCount()) {
                slots.set(slot, value);
                return;
            }
            slot -= slots.getCount();
        }
    }
}
