/*
 * A server-to-client message carrying the radius the server accepted. It is sent at login, in
 * reply to an AdjustRadiusPayload, and after range changes in the obey task menu. The client
 * handler passes it to WoodenPickaxeScrollHandler.setSelectedRange, so the client's selected range
 * follows the server's stored value.
 */
package cn.bratavan.lmsi.network;

import cn.bratavan.lmsi.LittleMaidSomeinstructions;
import cn.bratavan.lmsi.client.WoodenPickaxeScrollHandler;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record SyncRadiusPayload(int radius) implements CustomPacketPayload {
    public static final Type<SyncRadiusPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath(LittleMaidSomeinstructions.MODID, "sync_radius")
    );
    public static final StreamCodec<ByteBuf, SyncRadiusPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT,
        SyncRadiusPayload::radius,
        SyncRadiusPayload::new
    );

    public static void handle(SyncRadiusPayload payload, IPayloadContext context) {
        // Dropped unless it arrived on the client.
        if (!context.flow().isClientbound()) return;

        // Applied on the main thread through enqueueWork, not on the network thread.
        context.enqueueWork(() -> handleClient(payload));
    }

    /**
     * Marked client-only; the clientbound check above keeps a server from ever calling it.
     */
    @OnlyIn(Dist.CLIENT)
    private static void handleClient(SyncRadiusPayload payload) {
        WoodenPickaxeScrollHandler.setSelectedRange(payload.radius);
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
