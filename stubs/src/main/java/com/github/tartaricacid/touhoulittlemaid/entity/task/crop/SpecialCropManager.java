// Stand-in for the maid mod's SpecialCropManager: the crop handlers other mods register (none by default).
package com.github.tartaricacid.touhoulittlemaid.entity.task.crop;

import com.github.tartaricacid.touhoulittlemaid.api.task.ISpecialCropHandler;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public final class SpecialCropManager {
    private static final Map<Block, ISpecialCropHandler> BLOCK_CROP_HANDLERS = new HashMap<>();

    private SpecialCropManager() {
    }

    public static Map<Block, ISpecialCropHandler> getBlockCropHandlers() {
        return BLOCK_CROP_HANDLERS;
    }
}
