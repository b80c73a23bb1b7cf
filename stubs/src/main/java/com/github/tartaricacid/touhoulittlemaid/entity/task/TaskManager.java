// Stand-in for the maid mod's TaskManager: the task list, the idle task first.
package com.github.tartaricacid.touhoulittlemaid.entity.task;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class TaskManager {
    /** The task a maid has until one is set: she does nothing of her own. */
    public static final IMaidTask IDLE = new IMaidTask() {
        @Override
        public ResourceLocation getUid() {
            return ResourceLocation.fromNamespaceAndPath("touhou_little_maid", "idle");
        }

        @Override
        public ItemStack getIcon() {
            return ItemStack.EMPTY;
        }
    };
    private final Map<ResourceLocation, IMaidTask> tasks = new LinkedHashMap<>();

    public TaskManager() {
        add(IDLE);
    }

    public void add(IMaidTask task) {
        tasks.put(task.getUid(), task);
    }

    public IMaidTask getTask(ResourceLocation uid) {
        return tasks.get(uid);
    }

    public Collection<IMaidTask> getTasks() {
        return tasks.values();
    }
}
