/*
 * Drives the obey-task settings screen through the test host: it opens the screen for a maid,
 * presses buttons by id, and checks both the drawn labels and the settings or player data that
 * change. screen() reduces the host's "screen" dump to the ten texts followed by the bracketed
 * button labels, so button id n shows at list index n + 10. The first test follows range, a toggle
 * and the interval through the server and back. The second checks that presses stop at the bounds,
 * that an unknown id is refused, and that another maid's screen changes nothing.
 */
package cn.bratavan.lmsi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.bratavan.lmsi.network.AdjustRadiusPayload;
import cn.bratavan.lmsi.task.ObeyTask;
import cn.bratavan.lmsi.task.ObeyTaskSettings;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ConfigScreenTest extends HostTest {

    /** The screen's texts and button labels, without positions. */
    private List<String> screen() {
        // For a text line, everything up to the first space at or after index 13 is cut off, which
        // drops the position. A button line keeps everything from its opening bracket. Any other
        // line becomes empty and is filtered out.
        return host.ask("screen").lines().map(line -> line.startsWith("text") ? line.substring(line.indexOf(' ', 13) + 1)
                : line.startsWith("button") ? line.substring(line.indexOf('[')) : "").filter(line -> !line.isEmpty()).toList();
    }

    @Test
    void theScreenShowsAndChangesTheMaidsSettings() throws Exception {
        host = Host.bootOnFloor(dir);
        String maid = host.obeyMaid(0, 64, 0);
        host.run("gui " + maid);
        // The order of the buttons gives the ids the presses below use: 0 and 1 are range minus
        // and plus, 2 to 7 are the six toggles (list indexes 12 to 17), and 8 and 9 are interval
        // minus and plus.
        assertEquals(List.of("Obey Settings", "Range: 8", "Break obstacles", "Build bridges", "Unload on interval",
                "Unload per cluster", "Unload at full stack", "Unload when full", "Interval: 60 s", "Container: not bound",
                "[-]", "[+]", "[Off]", "[Off]", "[Off]", "[On]", "[On]", "[On]", "[-]", "[+]"), screen());
        // Range plus takes 8 to 9. It also stores 9 in the player's persistent data, which the
        // scroll control reads later.
        host.run("press 1");
        assertTrue(screen().contains("Range: 9"));
        assertEquals(9, host.game.player.getPersistentData().getInt(AdjustRadiusPayload.PLAYER_RANGE_TAG));
        host.run("press 2");
        // The toggle's label changes only after a tick has brought the server's new value back.
        assertEquals("[Off]", screen().get(12), "the label waits for the server's value");
        host.run("tick");
        assertEquals("[On]", screen().get(12));
        host.run("press 8");
        assertTrue(screen().contains("Interval: 30 s"));
        host.run("press 8");
        assertTrue(screen().contains("Interval: 5 s"));
        // From 5 seconds, each interval plus adds 5: 10, 15, 20, 25 after these four presses, and
        // 30 after the next.
        host.run("press 9", "press 9", "press 9", "press 9");
        assertTrue(screen().contains("Interval: 25 s"));
        host.run("press 9");
        assertTrue(screen().contains("Interval: 30 s"));
        // The left click with the command item binds the chest. Reopening the screen reads the
        // saved settings again, so the values set earlier must have persisted.
        host.run("close", "setblock -3 64 0 chest", "give wooden_pickaxe", "left -3 64 0", "gui " + maid);
        assertTrue(screen().containsAll(List.of("Range: 9", "[On]", "Interval: 30 s", "Container: bound")));
        host.run("close", "look 0 63 0", "key key.keyboard.left.control down");
        // Range 9 came from the screen, so one scroll while holding the modifier shows 10.
        assertEquals("[action bar] Range: 10", host.ask("scroll 1"), "the client's range followed the screen");
    }

    @Test
    void buttonsClampAndRefuseUnknownIdsAndOtherOwners() throws Exception {
        host = Host.boot(dir);
        String maid = host.obeyMaid(0, 64, 0);
        EntityMaid mine = host.maid(maid);
        // Range is set to its lower bound of 1, so range minus (id 0) must leave it at 1.
        ObeyTaskSettings.load(mine).withRange(1).save(mine);
        host.run("gui " + maid, "press 0");
        assertEquals(1, ObeyTaskSettings.load(mine).range());
        // Range 32 and 600 seconds are the upper bounds, so the plus presses on ids 1 and 9 must
        // change neither.
        ObeyTaskSettings.load(mine).withRange(32).withUnloadIntervalSeconds(600).save(mine);
        host.run("press 1", "press 9");
        assertEquals(32, ObeyTaskSettings.load(mine).range());
        assertEquals(600, ObeyTaskSettings.load(mine).unloadIntervalSeconds());
        // Ids 0 to 9 are the only buttons, so id 10 returns false.
        assertFalse(host.game.player.containerMenu.clickMenuButton(host.game.player, 10));
        // This maid is built directly with a random UUID instead of through obeyMaid, and only
        // then put on the obey task.
        EntityMaid other = new EntityMaid(host.game.level, UUID.randomUUID());
        other.setTask(ObeyTask.INSTANCE);
        host.game.level.addFreshEntity(other);
        host.run("close", "gui " + other.getId());
        assertFalse(host.game.player.containerMenu.clickMenuButton(host.game.player, 1));
        // The toggle press followed by a tick leaves her settings at their defaults and the label
        // at Off.
        host.run("press 2", "tick");
        assertEquals(ObeyTaskSettings.defaults(), ObeyTaskSettings.load(other));
        assertEquals("[Off]", screen().get(12));
    }
}
