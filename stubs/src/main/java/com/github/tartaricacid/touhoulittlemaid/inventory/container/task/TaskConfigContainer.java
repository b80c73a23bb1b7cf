// Stand-in for the maid mod's TaskConfigContainer: a task's config menu, finding its maid by the entity id.
package com.github.tartaricacid.touhoulittlemaid.inventory.container.task;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

public abstract class TaskConfigContainer extends AbstractContainerMenu {
    /** Null where the player's level doesn't hold the maid (the client's holds no entities). */
    @Nullable
    protected final EntityMaid maid;

    protected TaskConfigContainer(MenuType<?> type, int id, Inventory inventory, int entityId) {
        super(type, id);
        this.maid = inventory.player.level().getEntity(entityId) instanceof EntityMaid found ? found : null;
    }
}
