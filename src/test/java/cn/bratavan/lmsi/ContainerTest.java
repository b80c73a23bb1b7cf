/*
 * Checks that an obey maid unloads into a chest bound by a left click with the command item. The
 * tests cover what she unloads, how each of the four unload settings makes her unload partway
 * through a command, and the chat line shown when the chest is full. boundChest boots a world with
 * a floor, summons the maid with the given backpack items, binds the chest at -3 64 0 and returns
 * its item handler. leftWhenUnloaded turns every unload trigger off except the one being tested.
 * It then ticks until the chest holds the item and counts the targets that were still standing at
 * that moment.
 */
package cn.bratavan.lmsi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.bratavan.lmsi.task.ObeyTaskSettings;

import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.junit.jupiter.api.Test;

class ContainerTest extends HostTest {
    /**
     * Set by boundChest and read by leftWhenUnloaded and the tests, so boundChest must run first.
     */
    String maid;

    /** A maid beside a chest at -3 64 0 that a click has bound for her. */
    private IItemHandler boundChest(String... backpack) throws Exception {
        host = Host.bootOnFloor(dir);
        maid = host.obeyMaid(0, 64, 0, backpack);
        host.run("setblock -3 64 0 chest", "give wooden_pickaxe");
        assertEquals("[chat] Container bound for 1 maid(s).", host.ask("left -3 64 0"));
        // Waits ten ticks so that the next click is not ignored.
        host.run("tick 10");
        return host.game.level.getCapability(Capabilities.ItemHandler.BLOCK, new BlockPos(-3, 64, 0), null);
    }

    @Test
    void theMaidUnloadsExactlyWhatTheCommandGathered() throws Exception {
        IItemHandler chest = boundChest("iron_pickaxe", "iron_ore 5");
        assertTrue(host.block(-3, 64, 0).is(Blocks.CHEST));
        // The fill places two iron ores at 4 64 0 and 4 65 0, and the right click gathers both.
        // The chest then holds 2, while the 5 she started with stay in her backpack and the
        // pickaxe stays in her hand.
        host.run("fill 4 64 0 4 65 0 iron_ore", "right 4 64 0", "tick 300");
        assertEquals(2, Host.count(chest, Items.IRON_ORE));
        assertEquals(5, host.backpack(maid, Items.IRON_ORE));
        assertTrue(host.maid(maid).getMainHandItem().is(Items.IRON_PICKAXE));
        assertTrue(host.shown().contains("[chat] Maid " + maid + " has finished the command."));
    }

    /** Ticks until the chest holds the item, and returns how many targets the command still had left then. */
    private int leftWhenUnloaded(IItemHandler chest, Item item, UnaryOperator<ObeyTaskSettings> setting,
                                 BlockPos[] targets, String... lines) {
        // Unload on interval is already off by default, so after these three calls every trigger
        // is off and `setting` turns on exactly one.
        setting.apply(ObeyTaskSettings.load(host.maid(maid)).withUnloadAfterCluster(false)
                .withUnloadAtFullStack(false).withUnloadWhenFull(false)).save(host.maid(maid));
        host.run(lines);
        // Stops at the first item that reaches the chest, and gives up after 600 ticks.
        for (int tick = 0; tick < 600 && Host.count(chest, item) == 0; tick++) {
            host.run("tick");
        }
        assertTrue(Host.count(chest, item) > 0, "she unloaded");
        int left = 0;
        for (BlockPos target : targets) {
            // A target that has become air was worked; any other block is counted as still left.
            left += host.game.level.getBlockState(target).isAir() ? 0 : 1;
        }
        return left;
    }

    @Test
    void eachSettingUnloadsInTheMiddleOfACommand() throws Exception {
        IItemHandler chest = boundChest("iron_pickaxe");
        // The two ores are not connected, so they form two clusters. Unloading after a cluster
        // fires after the first one, while one ore is still standing.
        assertEquals(1, leftWhenUnloaded(chest, Items.IRON_ORE, s -> s.withUnloadAfterCluster(true),
                new BlockPos[] {new BlockPos(3, 64, 3), new BlockPos(-2, 64, -2)},
                "setblock 3 64 3 iron_ore", "setblock -2 64 -2 iron_ore", "right 3 64 3"));
        host.stop();
        chest = boundChest("wooden_pickaxe");
        BlockPos[] row = new BlockPos[9];
        // Nine stone blocks from x -4 to 4 at z 4, stored at index x + 4.
        for (int x = -4; x <= 4; x++) {
            row[x + 4] = new BlockPos(x, 64, 4);
        }
        assertTrue(leftWhenUnloaded(chest, Items.STONE, s -> s.withUnloadOnInterval(true).withUnloadIntervalSeconds(5),
                row, "fill -4 64 4 4 64 4 stone", "right 0 64 4") > 0);
        host.stop();
        // Three water sources one block below floor level.
        BlockPos[] pool = {new BlockPos(3, 63, 2), new BlockPos(4, 63, 2), new BlockPos(5, 63, 2)};
        chest = boundChest("bucket 3");
        // At least one source must still be standing when the first water bucket reaches the
        // chest, so the unload happened before the pool was drained.
        assertTrue(leftWhenUnloaded(chest, Items.WATER_BUCKET, s -> s.withUnloadAtFullStack(true), pool,
                "fill 3 63 2 5 63 2 water", "right 3 63 2") > 0);
        host.stop();
        // 1088 sticks are 17 full stacks of 64. They take up backpack space so that the when-full
        // trigger fires during the pool.
        chest = boundChest("stick 1088", "bucket 3");
        assertTrue(leftWhenUnloaded(chest, Items.WATER_BUCKET, s -> s.withUnloadWhenFull(true), pool,
                "fill 3 63 2 5 63 2 water", "right 3 63 2") > 0);
    }

    @Test
    void aFullChestFailsTheUnload() throws Exception {
        IItemHandler chest = boundChest("iron_pickaxe");
        // 27 × 64 = 1728 sticks fill every slot of the single chest.
        ItemHandlerHelper.insertItemStacked(chest, new ItemStack(Items.STICK, 27 * 64), false);
        host.run("setblock 4 64 0 iron_ore", "right 4 64 0", "tick 300");
        assertTrue(host.shown().contains("[chat] Maid " + maid + " could not unload into the container."));
        // The mined ore stays in her backpack when the unload fails.
        assertEquals(1, host.backpack(maid, Items.IRON_ORE));
    }
}
