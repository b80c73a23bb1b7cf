/*
 * Boots the host once and checks the mod's registrations. These are the obey task listed with the
 * wooden pickaxe as its command item, the config menu and its screen, the direction of each of the
 * three network payloads, and the range-modifier key mapping. Finally the "stop" command must
 * answer "stopped".
 */
package cn.bratavan.lmsi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.bratavan.lmsi.network.AdjustRadiusPayload;
import cn.bratavan.lmsi.network.SyncCommandItemPayload;
import cn.bratavan.lmsi.network.SyncRadiusPayload;
import cn.bratavan.lmsi.task.ObeyTask;

import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Does not extend HostTest, so the final "stop" line is what shuts the host down.
 */
class LoadTest {
    @Test
    void theHostLoadsTheModAndItsRegistrations(@TempDir Path dir) throws Exception {
        Host host = Host.boot(dir);
        assertTrue(host.ask("tasks").contains("littlemaidsomeinstructions:obey minecraft:wooden_pickaxe"));
        assertEquals(ObeyTask.INSTANCE, host.game.tasks.getTask(ObeyTask.UID));
        ResourceLocation menu = ResourceLocation.fromNamespaceAndPath("littlemaidsomeinstructions", "obey_task_config");
        assertTrue(BuiltInRegistries.MENU.containsKey(menu));
        assertTrue(MenuScreens.isRegistered(BuiltInRegistries.MENU.get(menu)));
        // The range request travels from client to server. Both sync payloads travel from server
        // to client.
        assertEquals(PacketFlow.SERVERBOUND, PayloadRegistrar.REGISTERED.get(AdjustRadiusPayload.TYPE.id()).flow());
        assertEquals(PacketFlow.CLIENTBOUND, PayloadRegistrar.REGISTERED.get(SyncRadiusPayload.TYPE.id()).flow());
        assertEquals(PacketFlow.CLIENTBOUND, PayloadRegistrar.REGISTERED.get(SyncCommandItemPayload.TYPE.id()).flow());
        assertTrue(KeyMapping.ALL.containsKey("key.littlemaidsomeinstructions.range_modifier"));
        assertEquals("stopped", host.ask("stop"));
    }
}
