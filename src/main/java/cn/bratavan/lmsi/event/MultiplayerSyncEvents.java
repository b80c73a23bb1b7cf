/*
 * Keeps each player's command state in step with the server across a session. On login it restores
 * the saved range and the configured command item to the client. On logout or server stop it drops
 * work sessions held by WorkCommandManager.
 */
package cn.bratavan.lmsi.event;

import cn.bratavan.lmsi.Config;
import cn.bratavan.lmsi.LittleMaidSomeinstructions;
import cn.bratavan.lmsi.network.AdjustRadiusPayload;
import cn.bratavan.lmsi.network.SyncCommandItemPayload;
import cn.bratavan.lmsi.network.SyncRadiusPayload;
import cn.bratavan.lmsi.work.WorkCommandManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = LittleMaidSomeinstructions.MODID)
public final class MultiplayerSyncEvents {
    private MultiplayerSyncEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only a server player carries the persistent range and can be sent payloads, so
        // client-side login events stop here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        int savedRange = player.getPersistentData().contains(AdjustRadiusPayload.PLAYER_RANGE_TAG)
            ? player.getPersistentData().getInt(AdjustRadiusPayload.PLAYER_RANGE_TAG)
            : Config.DEFAULT_RANGE;

        // A missing tag falls back to Config.DEFAULT_RANGE. The value is clamped and written back,
        // so a saved value above Config.MAX_RANGE is replaced with MAX_RANGE both in storage and
        // on the client.
        player.getPersistentData().putInt(AdjustRadiusPayload.PLAYER_RANGE_TAG, Mth.clamp(savedRange, Config.MIN_RANGE, Config.MAX_RANGE));
        PacketDistributor.sendToPlayer(player, new SyncRadiusPayload(Mth.clamp(savedRange, Config.MIN_RANGE, Config.MAX_RANGE)));
        // The item id is sent as text so the client side of Config holds the same command item as
        // the server.
        PacketDistributor.sendToPlayer(player, new SyncCommandItemPayload(Config.commandItemId().toString()));
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Cancels the work sessions keyed to the departing player's UUID.
        WorkCommandManager.cancelSessionsForOwner(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        WorkCommandManager.clearAllSessions();
    }
}
