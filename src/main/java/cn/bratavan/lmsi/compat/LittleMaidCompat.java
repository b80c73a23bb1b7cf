/*
 * Hooks into Touhou Little Maid as an annotated extension whose addMaidTask callback adds the
 * shared ObeyTask instance to the maid task manager.
 */
package cn.bratavan.lmsi.compat;

import cn.bratavan.lmsi.task.ObeyTask;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

@LittleMaidExtension
public final class LittleMaidCompat implements ILittleMaid {
    @Override
    public void addMaidTask(TaskManager manager) {
        manager.add(ObeyTask.INSTANCE);
    }
}
