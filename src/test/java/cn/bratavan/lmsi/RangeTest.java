/*
 * Checks the work range chosen by scrolling while holding the command item and a modifier key. It
 * covers the action-bar label, the particle outline, and the value the server keeps in the
 * player's persistent data, clamped to 1 to 32 on both client and server. It also checks that the
 * scroll goes to the hotbar without the item or modifier or with a screen open. Further checks
 * cover login resending the saved range, and the configured command item and modifier key, with
 * fallbacks when they are unknown.
 */
package cn.bratavan.lmsi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.bratavan.lmsi.network.AdjustRadiusPayload;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class RangeTest extends HostTest {
    /**
     * Holds left control, the default modifier.
     */
    private static final String CONTROL = "key key.keyboard.left.control down";

    /**
     * The server stores the range in the player's persistent data under this tag.
     */
    private int serverRange() {
        return host.game.player.getPersistentData().getInt(AdjustRadiusPayload.PLAYER_RANGE_TAG);
    }

    @Test
    void scrollingWithTheModifierPicksTheRangeTheServerWorks() throws Exception {
        host = Host.bootOnFloor(dir);
        host.obeyMaid(0, 64, 0, "iron_pickaxe");
        host.run("give wooden_pickaxe", "look 0 63 0", CONTROL);
        // One scroll takes the default range of 8 to 9.
        assertEquals("[action bar] Range: 9", host.ask("scroll 1"));
        // Around the looked-at block 0 63 0 with range 9: x runs from 0 - 9 + 0.5 = -8.5 to 0 + 9
        // + 0.5 = 9.5, and y from 63 - 9 + 0.5 = 54.5 to 72.5.
        assertEquals("particles 196 x -8.5..9.5 y 54.5..72.5 z -8.5..9.5", host.ask("particles"));
        // The scroll was used for the range, so the selected slot stays 0.
        assertEquals("slot 0 minecraft:wooden_pickaxe x1", host.ask("slot"));
        assertEquals(9, serverRange());
        host.run("setblock 0 64 3 iron_ore", "setblock 9 64 3 iron_ore", "setblock 10 64 3 iron_ore");
        // Range 9 counts the ore nine blocks along x but not the one ten blocks along.
        assertEquals("[chat] Command started: 2 target(s), 1 maid(s).", host.ask("right 0 64 3"));
        // 31 scrolls from 9 would give 40, but the range stops at 32.
        for (int i = 0; i < 30; i++) {
            host.run("scroll 1");
        }
        assertEquals("[action bar] Range: 32", host.ask("scroll 1"));
        assertEquals(32, serverRange());
        host.run("key key.keyboard.left.control up", "scroll 1");
        // With control released, the scroll moves the hotbar selection from 0 to 8.
        assertEquals("slot 8 minecraft:air x0", host.ask("slot"));
    }

    @Test
    void theScrollPassesToTheHotbarWithAnotherItemOrAScreenOpen() throws Exception {
        host = Host.bootOnFloor(dir);
        String maid = host.obeyMaid(0, 64, 0);
        // A stick is not the command item, so scroll -1 moves the hotbar from slot 0 to slot 1.
        host.run(CONTROL, "give stick", "scroll -1");
        assertEquals("slot 1 minecraft:air x0", host.ask("slot"));
        host.run("scroll 1", "give wooden_pickaxe", "gui " + maid);
        // With the maid's screen open, the scroll shows nothing and only moves the hotbar.
        assertEquals("", host.ask("scroll 1"));
        assertEquals("slot 8 minecraft:air x0", host.ask("slot"));
    }

    @Test
    void loginSendsTheSavedRangeClampedAndTheServerClampsRequests() throws Exception {
        host = Host.boot(dir);
        host.run("give wooden_pickaxe", CONTROL);
        // The server holds 8 before any scroll.
        assertEquals(8, serverRange());
        host.game.player.getPersistentData().putInt(AdjustRadiusPayload.PLAYER_RANGE_TAG, 40);
        // A saved 40 is sent at login clamped to 32.
        host.run("logout", "login", CONTROL);
        assertEquals(32, serverRange());
        // The client also starts at 32, so scroll -1 gives 31.
        assertEquals("[action bar] Range: 31", host.ask("scroll -1"));
        PacketDistributor.sendToServer(new AdjustRadiusPayload(0));
        // A request for 0 is clamped to 1, and the next scroll shows 2, so the client took the
        // server's 1.
        assertEquals(1, serverRange());
        assertEquals("[action bar] Range: 2", host.ask("scroll 1"));
        host.run("give stick");
        PacketDistributor.sendToServer(new AdjustRadiusPayload(20));
        // A request sent while a stick is held is ignored.
        assertEquals(2, serverRange(), "only while holding the command item");
    }

    @Test
    void theConfiguredCommandItemAndModifierKeyAreUsed() throws Exception {
        // Configs are given as pairs: the common config sets the command item to a stick, and the
        // client config sets the modifier key to left alt.
        host = Host.bootOnFloor(dir, "common", "command_item = \"minecraft:stick\"",
                "client", "range_modifier_default_key = \"key.keyboard.left.alt\"");
        host.obeyMaid(0, 64, 0, "iron_pickaxe");
        assertTrue(host.ask("tasks").contains("littlemaidsomeinstructions:obey minecraft:stick"));
        host.run("give stick", CONTROL, "scroll 1");
        // Control is no longer the modifier, so the scroll moves the hotbar.
        assertEquals("slot 8 minecraft:air x0", host.ask("slot"), "left control is not the modifier");
        // Scrolling back returns the hotbar to slot 0.
        host.run("scroll -1", "key key.keyboard.left.alt down");
        assertEquals("[action bar] Range: 9", host.ask("scroll 1"));
        host.run("give wooden_pickaxe", "left 3 63 3", "scroll -1");
        assertTrue(host.block(3, 63, 3).isAir(), "the pickaxe breaks the block itself");
        // The click mined with the pickaxe instead of commanding, and scroll -1 moved the hotbar
        // from 0 to 1.
        assertEquals("slot 1 minecraft:air x0", host.ask("slot"));
    }

    @Test
    void unknownItemsAndKeysFallBack() throws Exception {
        // Tries both an unknown id and text that is not a valid id.
        for (String item : new String[] {"minecraft:nothing", "Not An Id"}) {
            host = Host.boot(dir, "common", "command_item = \"" + item + "\"",
                    "client", "range_modifier_default_key = \"key.keyboard.nothing\"");
            host.run("setblock 3 63 3 stone", "give wooden_pickaxe", CONTROL);
            assertEquals("[action bar] Range: 9", host.ask("scroll 1"));
            // The fallback wooden pickaxe is treated as the command item: the click reports that
            // no maid is near and breaks nothing.
            assertEquals("[chat] No obey maid nearby.", host.ask("left 3 63 3"));
            assertTrue(host.block(3, 63, 3).is(Blocks.STONE));
            assertTrue(host.ask("tasks").contains("minecraft:wooden_pickaxe"));
            host.stop();
        }
        // Config.commandItem resolves to the fallback as well.
        assertEquals(Items.WOODEN_PICKAXE, Config.commandItem());
    }
}
