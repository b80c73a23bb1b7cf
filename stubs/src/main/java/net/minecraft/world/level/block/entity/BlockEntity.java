// Stand-in for Minecraft's BlockEntity: the contents of a block that holds items (a chest's 27 slots).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class BlockEntity {
    private final ItemStackHandler items;

    public BlockEntity(BlockPos pos, BlockState state) {
        items = new ItemStackHandler(state.getBlock().containerSlots());
    }

    public ItemStackHandler items() {
        return items;
    }
}
