/*
 * Describes the "obey" maid task to the Touhou Little Maid task API. It uses a fixed
 * mod-namespaced id and an icon built from the item configured as the client command item. The
 * task has no ambient sound, adds no brain behaviours and turns off look-around and random
 * walking. Its settings screen is a menu provider that opens ObeyTaskConfigMenu for the maid's
 * entity id.
 */
package cn.bratavan.lmsi.task;

import cn.bratavan.lmsi.Config;
import cn.bratavan.lmsi.LittleMaidSomeinstructions;
import cn.bratavan.lmsi.menu.ObeyTaskConfigMenu;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.datafixers.util.Pair;

import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Stateless singleton, so every maid that uses this task shares INSTANCE.
 */
public final class ObeyTask implements IMaidTask {
    public static final ObeyTask INSTANCE = new ObeyTask();
    /**
     * Namespaced by the mod id, so the "obey" path cannot clash with tasks from other mods.
     */
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath(LittleMaidSomeinstructions.MODID, "obey");

    private ObeyTask() {
        // Singleton
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    public ItemStack getIcon() {
        // Read from Config on every call, so the icon follows the current configured item rather
        // than a cached stack.
        return Config.clientCommandItem().getDefaultInstance();
    }

    @Nullable
    public SoundEvent getAmbientSound(EntityMaid entityMaid) {
        return null;
    }

    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid) {
        // An empty list means the task adds no AI behaviours to the maid's brain.
        return Collections.emptyList();
    }

    public boolean enableLookAndRandomWalk(EntityMaid maid) {
        // Returning false opts the maid out of the default look-around and random-walk behaviours
        // while this task is active.
        return false;
    }

    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // Only the numeric entity id is captured, so the menu is built from the id rather than
        // holding the maid object.
        int entityId = maid.getId();
        return new MenuProvider() {
            public Component getDisplayName() {
                return Component.translatable("gui.littlemaidsomeinstructions.obey.title");
            }

            @Override
            public ObeyTaskConfigMenu createMenu(int containerId, Inventory inventory, Player player) {
                return new ObeyTaskConfigMenu(containerId, inventory, entityId);
            }

            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                // False tells the container system not to fire a client-side close when this menu
                // opens.
                return false;
            }
        };
    }

    public String getMaidActionSummary() {
        return "Execute directed block, crop, fluid collection and container delivery commands";
    }
}
