// Stand-in for the maid mod's ILittleMaid: what an extension adds to the maid mod.
package com.github.tartaricacid.touhoulittlemaid.api;

import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

public interface ILittleMaid {
    default void addMaidTask(TaskManager manager) {
    }
}
