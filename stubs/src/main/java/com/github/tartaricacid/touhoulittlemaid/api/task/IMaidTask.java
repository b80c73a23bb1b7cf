// Stand-in for the maid mod's IMaidTask: a task a maid can be set to, with its icon and its config screen.
package com.github.tartaricacid.touhoulittlemaid.api.task;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.ItemStack;

public interface IMaidTask {
    ResourceLocation getUid();

    ItemStack getIcon();

    /** The menu that the task list's config button opens; null for a task with nothing to set. */
    default MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        return null;
    }
}
