/*
 * Checks the clicks that hand work to obey maids. A right click gathers connected targets into
 * clusters and deals them out to the maids, while a left click sends a single target. It also
 * checks that clicks within ten ticks are ignored and that maids without a suitable tool are named
 * and skipped. Other tests cover clicks that find nothing to do and say why, and sessions that end
 * on logout or a change of task. Chat lines are read through ask and shown, and outcomes through
 * block states and backpack counts.
 */
package cn.bratavan.lmsi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class WorkCommandTest extends HostTest {

    @Test
    void rightClickDealsClustersToTwoMaidsWhoMineThemIntoTheirBackpacks() throws Exception {
        host = Host.bootOnFloor(dir);
        String first = host.obeyMaid(0, 64, 0, "iron_pickaxe");
        String second = host.obeyMaid(1, 64, 0, "iron_pickaxe");
        // One ore stands alone at 3 64 0. Three are connected at -3 64 0, -3 65 0 and -3 64 1.
        // That makes 4 targets in two clusters.
        host.run("setblock 3 64 0 iron_ore", "fill -3 64 0 -3 65 0 iron_ore", "setblock -3 64 1 iron_ore",
                "give wooden_pickaxe");
        assertEquals("[chat] Command started: 4 target(s), 2 maid(s).", host.ask("right 3 64 0"));
        Set<Integer> stages = new HashSet<>();
        for (int tick = 0; tick < 300; tick++) {
            host.run("tick");
            // Records every crack stage shown on any tick.
            host.game.level.cracks.values().forEach(crack -> stages.add(crack.getValue()));
        }
        assertEquals(Set.of(3, 6), stages, "an iron pickaxe takes a third of iron ore per run");
        for (int[] ore : new int[][] {{3, 64, 0}, {-3, 64, 0}, {-3, 65, 0}, {-3, 64, 1}}) {
            assertTrue(host.block(ore[0], ore[1], ore[2]).isAir());
        }
        // The nearest cluster (the clicked ore) goes to the first maid, the next one to the second.
        assertEquals(1, host.backpack(first, Items.IRON_ORE));
        // The second maid mines the three-ore cluster.
        assertEquals(3, host.backpack(second, Items.IRON_ORE));
        assertTrue(host.maid(first).getMainHandItem().is(Items.IRON_PICKAXE));
        assertTrue(host.shown().contains("[chat] Maid " + first + " has finished the command."));
        assertTrue(host.shown().contains("[chat] Maid " + second + " has finished the command."));
    }

    @Test
    void leftClickSendsOneTargetAndOtherItemsBreakTheBlockThemselves() throws Exception {
        host = Host.bootOnFloor(dir);
        String maid = host.obeyMaid(0, 64, 0, "iron_pickaxe");
        host.run("give wooden_pickaxe");
        // A left click on the floor sends only that block as a target.
        assertEquals("[chat] Command started: 1 target(s), 1 maid(s).", host.ask("left 4 63 4"));
        assertTrue(host.block(4, 63, 4).is(Blocks.STONE), "the player's own click breaks nothing");
        host.run("tick 100");
        assertTrue(host.block(4, 63, 4).isAir());
        // The blocks next to it are untouched, which shows a single target.
        assertTrue(host.block(4, 63, 3).is(Blocks.STONE) && host.block(5, 63, 4).is(Blocks.STONE));
        assertEquals(1, host.backpack(maid, Items.STONE));
        // A stick is not the command item, so the player breaks the dirt directly, dropping one
        // item.
        host.run("setblock -5 63 -5 dirt", "give stick", "left -5 63 -5");
        assertTrue(host.block(-5, 63, -5).isAir());
        assertTrue(host.game.level.getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(
                new net.minecraft.core.BlockPos(-5, 63, -5)), entity -> entity.getItem().is(Items.DIRT)).size() == 1);
    }

    @Test
    void clicksWithinTenTicksAreIgnored() throws Exception {
        host = Host.bootOnFloor(dir);
        host.obeyMaid(0, 64, 0, "iron_pickaxe");
        host.run("setblock 3 64 3 iron_ore", "give wooden_pickaxe", "right 3 64 3", "tick 9");
        // This click comes 9 ticks after the last one, so it is ignored and prints nothing.
        assertEquals("", host.ask("right 3 64 3"));
        host.run("tick 9");
        assertEquals("", host.ask("left -3 63 -3"), "the ignored click restarted the window");
        host.run("tick 10");
        // Ten ticks after the ignored click, a click is accepted.
        assertEquals("[chat] Command started: 1 target(s), 1 maid(s).", host.ask("left -3 63 -3"));
    }

    @Test
    void aMaidWithoutASuitableToolIsNamedAndGetsNoWork() throws Exception {
        host = Host.bootOnFloor(dir);
        String armed = host.obeyMaid(0, 64, 0, "iron_pickaxe");
        // Dirt is not a tool for ore.
        String bare = host.obeyMaid(1, 64, 0, "dirt");
        host.run("setblock 3 64 3 iron_ore", "setblock -2 64 -2 iron_ore", "give wooden_pickaxe");
        // The maid without a tool is named before the start line, and only the armed maid is
        // counted.
        assertEquals("[chat] Maid " + bare + " has no suitable tool.\n[chat] Command started: 2 target(s), 1 maid(s).",
                host.ask("right 3 64 3"));
        host.run("tick 200");
        assertEquals(2, host.backpack(armed, Items.IRON_ORE));
        assertEquals(0, host.backpack(bare, Items.IRON_ORE));
        // A later click on floor stone names her again. Only the first chat line of the combined
        // output is compared.
        assertEquals("[chat] Maid " + bare + " has no suitable tool.", host.ask("tick 10", "right -5 63 -5", "maid " + bare)
                .lines().filter(line -> line.startsWith("[chat]")).findFirst().orElse(""));
    }

    @Test
    void clicksWithNothingToDoSayWhy() throws Exception {
        host = Host.bootOnFloor(dir);
        host.run("give wooden_pickaxe", "setblock 2 64 2 bedrock");
        // The maid check comes before the target check, so with no maid nearby the click says so
        // even on bedrock.
        assertEquals("[chat] No obey maid nearby.", host.ask("right 2 64 2"));
        String maid = host.obeyMaid(0, 64, 0, "iron_pickaxe");
        host.run("tick 10");
        assertEquals("[chat] Nothing to work here.", host.ask("right 2 64 2"));
        host.run("tick 10");
        // 2 66 2 is air above the bedrock, so there is nothing to work there either.
        assertEquals("[chat] Nothing to work here.", host.ask("left 2 66 2"));
        host.run("tick 10", "task " + maid + " touhou_little_maid:idle");
        // A maid on the idle task does not count as an obey maid.
        assertEquals("[chat] No obey maid nearby.", host.ask("left 3 63 3"));
    }

    @Test
    void sessionsEndOnLogoutAndWhenTheMaidLeavesTheTask() throws Exception {
        host = Host.bootOnFloor(dir);
        String maid = host.obeyMaid(0, 64, 0, "iron_pickaxe");
        // Logging out before the ticks ends the session, so the ore is never mined.
        host.run("setblock 6 64 6 iron_ore", "give wooden_pickaxe", "right 6 64 6", "logout", "tick 200", "login");
        assertTrue(host.block(6, 64, 6).is(Blocks.IRON_ORE));
        // Switching her to idle for one tick and back ends the new session too, and no finished
        // message is shown.
        host.run("right 6 64 6", "tick 5", "task " + maid + " touhou_little_maid:idle", "tick",
                "task " + maid + " littlemaidsomeinstructions:obey", "tick 200");
        assertTrue(host.block(6, 64, 6).is(Blocks.IRON_ORE));
        assertFalse(host.shown().stream().anyMatch(line -> line.contains("finished")));
    }
}
