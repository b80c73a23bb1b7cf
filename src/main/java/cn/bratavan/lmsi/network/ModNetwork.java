/*
 * Registers the mod's three payloads, each with its codec and handler: one radius request sent to
 * the server and two sync messages sent to clients.
 */
package cn.bratavan.lmsi.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetwork {
    /**
     * Version string the registrar attaches to these payloads.
     */
    private static final String VERSION = "2";

    private ModNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(VERSION);
        registrar.playToServer(AdjustRadiusPayload.TYPE, AdjustRadiusPayload.STREAM_CODEC, AdjustRadiusPayload::handle);
        registrar.playToClient(SyncRadiusPayload.TYPE, SyncRadiusPayload.STREAM_CODEC, SyncRadiusPayload::handle);
        registrar.playToClient(SyncCommandItemPayload.TYPE, SyncCommandItemPayload.STREAM_CODEC, SyncCommandItemPayload::handle);
    }
}
