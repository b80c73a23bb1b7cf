// Stand-in for the maid mod's EntityMaid: an owner, a task, sitting, a main hand, a backpack and navigation.
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;

public class EntityMaid extends LivingEntity {
    private final ItemStackHandler backpack = new ItemStackHandler(18);
    private final PathNavigation navigation = new PathNavigation(this);
    private final UUID owner;
    private IMaidTask task = TaskManager.IDLE;
    private boolean sitting;

    public EntityMaid(Level level, UUID owner) {
        super(level, 0.6, 1.5);
        this.owner = owner;
    }

    public UUID getOwnerUUID() {
        return owner;
    }

    public boolean isOwnedBy(Player player) {
        return player.getUUID().equals(owner);
    }

    public IMaidTask getTask() {
        return task;
    }

    public void setTask(IMaidTask newTask) {
        task = newTask;
    }

    public boolean isInSittingPose() {
        return sitting;
    }

    public void setInSittingPose(boolean sit) {
        sitting = sit;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public ItemStackHandler getAvailableBackpackInv() {
        return backpack;
    }

    public ItemStackHandler getAvailableInv(boolean handsToo) {
        return backpack;
    }

    /** Where the block is breakable. */
    public boolean canDestroyBlock(BlockPos pos) {
        return level.getBlockState(pos).getDestroySpeed(level, pos) >= 0.0F;
    }

    /** Places the item's block where the block there can be replaced, using one item. */
    public boolean placeItemBlock(BlockPos pos, Direction face, ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem item) || !level.getBlockState(pos).canBeReplaced()) {
            return false;
        }
        level.setBlock(pos, item.getBlock().defaultBlockState(), 3);
        stack.shrink(1);
        return true;
    }

    @Override
    public void tick() {
        // Only the navigation advances here and super.tick() is skipped; a maid in the maid mod
        // also runs the usual living-entity movement and AI each tick.
        navigation.tick();
    }

    @Override
    public Component getDisplayName() {
        // A fixed name here; Minecraft shows an entity's custom name, or else its type's name.
        return Component.literal("Maid " + getId());
    }
}
