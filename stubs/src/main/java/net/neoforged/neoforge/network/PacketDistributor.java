// Stand-in for NeoForge's PacketDistributor: encodes a payload into a netty buffer, decodes it on the other side
// and calls its handler there; a payload sent the way it was not registered for is refused.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        deliver(payload, PacketFlow.SERVERBOUND, Minecraft.getInstance().player.serverSide());
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // The player argument is ignored and the local client player always receives the payload,
        // where NeoForge sends it to that player's connection.
        deliver(payload, PacketFlow.CLIENTBOUND, Minecraft.getInstance().player);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(CustomPacketPayload payload, PacketFlow flow, Player receiver) {
        PayloadRegistrar.Registration<T> registration =
                (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null || registration.flow() != flow) {
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + flow);
        }
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, (T) payload);
        T received = (T) registration.codec().decode(buffer);
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public PacketFlow flow() {
                return flow;
            }

            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs the task at once on the calling thread, where NeoForge queues it on the
                // receiving side's main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
