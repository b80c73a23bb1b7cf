// Stand-in for NeoForge's PayloadRegistrar: which payloads go which way, with their codecs and handlers.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public static final Map<ResourceLocation, Registration<?>> REGISTERED = new HashMap<>();
    /** Both sides of the one process register alike, so their versions always match. */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        // Registrations go into one static map shared by every registrar, and a repeated id
        // silently replaces the earlier entry, whereas NeoForge rejects duplicate payload
        // registrations.
        REGISTERED.put(type.id(), new Registration<>(PacketFlow.SERVERBOUND, codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        REGISTERED.put(type.id(), new Registration<>(PacketFlow.CLIENTBOUND, codec, handler));
        return this;
    }

    public record Registration<T>(PacketFlow flow, StreamCodec<? super ByteBuf, T> codec,
                                  IPayloadHandler<T> handler) {
    }
}
