/*
 * Checks how commands treat plants and fluids: ripe wheat is harvested and replanted while unripe
 * wheat is left, berries are picked by bush age, grass and flowers need shears, water sources fill
 * buckets while flowing water is left, and crops and melons can be taken by a click. Each test
 * boots a world with a floor, summons one obey maid and gives the player the command item. It then
 * judges the result by block states and backpack counts after ticking.
 */
package cn.bratavan.lmsi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;

class HarvestTest extends HostTest {

    @Test
    void ripeWheatIsHarvestedAndReplantedAndUnripeWheatLeft() throws Exception {
        host = Host.bootOnFloor(dir);
        String maid = host.obeyMaid(0, 64, 0);
        // A 3×3 patch of ripe wheat from x 3 to 5 and z -1 to 1, with its centre then set back to
        // age 5. This leaves 8 ripe plants.
        host.run("fill 3 64 -1 5 64 1 wheat age=7", "setblock 4 64 0 wheat age=5", "give wooden_pickaxe");
        // The clicked wheat is unripe, so the click finds no work.
        assertEquals("[chat] Nothing to work here.", host.ask("right 4 64 0"));
        // Waits ten ticks so that the next click is not ignored.
        host.run("tick 10");
        // Clicking a ripe corner gathers all 8 ripe plants and skips the unripe centre.
        assertEquals("[chat] Command started: 8 target(s), 1 maid(s).", host.ask("right 3 64 -1"));
        host.run("tick 200");
        assertEquals(5, (int) host.block(4, 64, 0).getValue(BlockStateProperties.AGE_7));
        // A harvested plant is replanted at age 0.
        assertEquals(0, (int) host.block(5, 64, 1).getValue(BlockStateProperties.AGE_7));
        assertEquals(8, host.backpack(maid, Items.WHEAT));
        // Eight seeds end up in the backpack next to the eight wheat.
        assertEquals(8, host.backpack(maid, Items.WHEAT_SEEDS));
        assertTrue(host.shown().contains("[chat] Maid " + maid + " has finished the command."));
    }

    @Test
    void berriesArePickedByAge() throws Exception {
        host = Host.bootOnFloor(dir);
        String maid = host.obeyMaid(0, 64, 0);
        host.run("setblock 3 64 0 sweet_berry_bush age=3", "give wooden_pickaxe", "right 3 64 0", "tick 60");
        int ripe = host.backpack(maid, Items.SWEET_BERRIES);
        // A bush at age 3 gives 2 or 3 berries and drops back to age 1.
        assertTrue(ripe >= 2 && ripe <= 3, "age 3 gives 2 to 3, not " + ripe);
        assertEquals(1, (int) host.block(3, 64, 0).getValue(SweetBerryBushBlock.AGE));
        host.run("setblock 3 64 0 sweet_berry_bush age=2", "right 3 64 0", "tick 60");
        // The count from the first bush is subtracted, leaving only what the age-2 bush gave.
        int young = host.backpack(maid, Items.SWEET_BERRIES) - ripe;
        assertTrue(young >= 1 && young <= 2, "age 2 gives 1 to 2, not " + young);
        host.run("setblock 3 64 1 cave_vines berries=true", "right 3 64 1", "tick 60");
        assertEquals(1, host.backpack(maid, Items.GLOW_BERRIES));
        // Cave vines with berries give one glow berry and end with no berries.
        assertFalse(host.block(3, 64, 1).getValue(BlockStateProperties.BERRIES));
    }

    @Test
    void grassAndFlowersNeedShears() throws Exception {
        host = Host.bootOnFloor(dir);
        String maid = host.obeyMaid(0, 64, 0);
        host.run("setblock 3 64 0 short_grass", "setblock 3 64 2 poppy", "give wooden_pickaxe");
        // A pickaxe alone is not a suitable tool for grass.
        assertEquals("[chat] Maid " + maid + " has no suitable tool.", host.ask("right 3 64 0"));
        // The shears are handed over between the clicks, and each click is at least ten ticks
        // after the one before.
        host.run("tick 10", "maidgive " + maid + " shears", "right 3 64 0", "tick 60", "right 3 64 2", "tick 60");
        assertTrue(host.block(3, 64, 0).isAir() && host.block(3, 64, 2).isAir());
        assertEquals(1, host.backpack(maid, Items.SHORT_GRASS));
        assertEquals(1, host.backpack(maid, Items.POPPY));
        // Damage 2 means one point per plant cut.
        assertEquals(2, host.maid(maid).getMainHandItem().getDamageValue());
    }

    @Test
    void sourcesFillBucketsAndFlowingFluidStays() throws Exception {
        host = Host.bootOnFloor(dir);
        String maid = host.obeyMaid(0, 64, 0);
        // Two water sources at x 3 and 4, and flowing water of level 3 at x 5.
        host.run("fill 3 63 -1 4 63 -1 water", "setblock 5 63 -1 water level=3", "give wooden_pickaxe");
        assertEquals("[chat] Maid " + maid + " has no suitable tool.", host.ask("right 3 63 -1"));
        host.run("tick 10", "maidgive " + maid + " bucket 3", "right 3 63 -1", "tick 100");
        assertTrue(host.block(3, 63, -1).isAir() && host.block(4, 63, -1).isAir());
        assertTrue(host.block(5, 63, -1).is(Blocks.WATER));
        assertEquals(2, host.backpack(maid, Items.WATER_BUCKET));
        // Two of the three buckets were filled, one from each source. One empty bucket stays in
        // her hand.
        assertEquals(1, host.maid(maid).getMainHandItem().getCount());
    }

    @Test
    void aLeftClickOnACropBreaksItAsABlockAndMelonsAreMined() throws Exception {
        host = Host.bootOnFloor(dir);
        String maid = host.obeyMaid(0, 64, 0);
        // The left click sends the ripe wheat as a single target, which is broken as a block. The
        // right click on the two melons mines both.
        host.run("setblock 3 64 0 wheat age=7", "fill 3 64 2 4 64 2 melon", "give wooden_pickaxe", "left 3 64 0", "tick 60",
                "right 3 64 2", "tick 100");
        assertTrue(host.block(3, 64, 0).isAir());
        assertEquals(1, host.backpack(maid, Items.WHEAT));
        assertEquals(2, host.backpack(maid, Items.MELON));
    }
}
