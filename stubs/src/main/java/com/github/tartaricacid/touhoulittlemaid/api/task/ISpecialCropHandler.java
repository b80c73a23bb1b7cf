// Stand-in for the maid mod's ISpecialCropHandler: how another mod's crop is judged ripe and harvested.
package com.github.tartaricacid.touhoulittlemaid.api.task;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface ISpecialCropHandler {
    boolean canHarvest(EntityMaid maid, BlockPos pos, BlockState state);

    /** Puts what it harvests into the maid's inventory itself. */
    void harvest(EntityMaid maid, BlockPos pos, BlockState state, boolean simulate);
}
