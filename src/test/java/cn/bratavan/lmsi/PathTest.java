/*
 * Tests how an obeying maid reaches an iron ore she cannot walk to: she digs through a wall when
 * obstacle breaking is on, bridges a trench when bridge building is on, and otherwise gives up.
 * Each helper boots the host on a floor, places the maid, saves her task settings and runs
 * console-style commands. Each test then targets the ore and advances ticks before checking
 * blocks, chat lines, and chest or backpack counts.
 */
package cn.bratavan.lmsi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.bratavan.lmsi.task.ObeyTaskSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class PathTest extends HostTest {

    /** A maid in a two-high ring of the wall block, an iron ore outside it to the east. */
    private String walledIn(boolean breakObstacles, String wall) throws Exception {
        host = Host.bootOnFloor(dir);
        String maid = host.obeyMaid(0, 64, 0, "iron_pickaxe");
        ObeyTaskSettings.load(host.maid(maid)).withBreakObstacles(breakObstacles).save(host.maid(maid));
        // The first fill makes a solid 3x3 block of wall two high, and the second clears its
        // centre column, so the maid stands in a ring. The ore at x=5 lies four blocks past the
        // east wall at x=1.
        host.run("fill -1 64 -1 1 65 1 " + wall, "fill 0 64 0 0 65 0 air", "setblock 5 64 0 iron_ore", "give wooden_pickaxe");
        return maid;
    }

    @Test
    void sheDigsThroughTheWallFeetFirstAndUnloadsTheDugBlocksToo() throws Exception {
        String maid = walledIn(true, "stone");
        // The chest is placed and given a left command before the ore is targeted, so the test has
        // a container to check for unloaded items.
        host.run("setblock 4 64 3 chest", "left 4 64 3", "tick 10", "right 5 64 0");
        boolean feetFirst = false;
        for (int tick = 0; tick < 400; tick++) {
            host.run("tick");
            // Latched with OR: if any tick shows the lower wall block at x=1 gone while the upper
            // one still stands, the flag stays true after both are cleared.
            feetFirst |= host.block(1, 64, 0).isAir() && host.block(1, 65, 0).is(Blocks.STONE);
        }
        assertTrue(feetFirst);
        assertTrue(host.block(5, 64, 0).isAir() && host.block(1, 65, 0).isAir());
        IItemHandler chest = host.game.level.getCapability(Capabilities.ItemHandler.BLOCK, new BlockPos(4, 64, 3), null);
        assertEquals(1, Host.count(chest, Items.IRON_ORE));
        // Two stone are the two wall blocks at (1,64,0) and (1,65,0) on her route east.
        assertEquals(2, Host.count(chest, Items.STONE));
        assertTrue(host.shown().contains("[chat] Maid " + maid + " has finished the command."));
    }

    @Test
    void withoutBreakingObstaclesSheGivesUpAfterTwoHundredStalledTicks() throws Exception {
        String maid = walledIn(false, "stone");
        // 195 ticks, then 5 more, bracket the 200-tick limit: there is no give-up line at 195 and
        // there is one by 200.
        host.run("right 5 64 0", "tick 195");
        assertTrue(host.shown().stream().noneMatch(line -> line.contains("gave up")));
        host.run("tick 5");
        assertTrue(host.shown().contains("[chat] Maid " + maid + " cannot reach the target and gave up."));
        assertTrue(host.block(5, 64, 0).is(Blocks.IRON_ORE) && host.block(1, 64, 0).is(Blocks.STONE));
    }

    @Test
    void aWallSheMayNotBreakIsNoProgressSoSheGivesUp() throws Exception {
        // Breaking is allowed here but the wall is bedrock, so the same 200-tick limit still ends
        // the task.
        String maid = walledIn(true, "bedrock");
        host.run("right 5 64 0", "tick 200");
        assertTrue(host.shown().contains("[chat] Maid " + maid + " cannot reach the target and gave up."));
    }

    /** A maid west of a trench three deep across the floor, an iron ore east of it. */
    private String acrossATrench(String... backpack) throws Exception {
        host = Host.bootOnFloor(dir);
        String maid = host.obeyMaid(0, 64, 0, backpack);
        ObeyTaskSettings.load(host.maid(maid)).withBuildBridges(true).save(host.maid(maid));
        // Clears x=1 from y=61 to 63 across z=-12..12, a trench three deep. The 300 ticks run
        // inside the helper, so the tests only check the outcome.
        host.run("fill 1 63 -12 1 61 12 air", "setblock 3 64 0 iron_ore", "give wooden_pickaxe", "right 3 64 0", "tick 300");
        return maid;
    }

    @Test
    void sheBridgesTheTrenchWithABlockThatStays() throws Exception {
        String maid = acrossATrench("iron_pickaxe", "sand", "dirt 3");
        assertTrue(host.block(1, 63, 0).is(Blocks.DIRT));
        assertTrue(host.block(3, 64, 0).isAir());
        // Sand is left unused, and one of the three dirt fills (1,63,0), leaving two.
        assertEquals(1, host.backpack(maid, Items.SAND));
        assertEquals(2, host.backpack(maid, Items.DIRT));
    }

    @Test
    void withNoBlockToBridgeWithSheGivesUp() throws Exception {
        // The only block carried is sand, so the trench stays unbridged and the ore is never
        // mined.
        String maid = acrossATrench("iron_pickaxe", "sand");
        assertTrue(host.shown().contains("[chat] Maid " + maid + " cannot reach the target and gave up."));
        assertTrue(host.block(3, 64, 0).is(Blocks.IRON_ORE));
    }
}
