/*
 * A server-to-client message that carries the configured command item id as a UTF-8 string and is
 * sent at login. The client handler stores it through Config.setClientCommandItem, so the client
 * side of Config uses the server's item id.
 */
package cn.bratavan.lmsi.network;

import cn.bratavan.lmsi.Config;
import cn.bratavan.lmsi.LittleMaidSomeinstructions;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record SyncCommandItemPayload(String itemId) implements CustomPacketPayload {
    public static final Type<SyncCommandItemPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath(LittleMaidSomeinstructions.MODID, "sync_command_item")
    );
    public static final StreamCodec<ByteBuf, SyncCommandItemPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.STRING_UTF8,
        SyncCommandItemPayload::itemId,
        SyncCommandItemPayload::new
    );

    public static void handle(SyncCommandItemPayload payload, IPayloadContext context) {
        // Handled only when received on the client; a copy sent toward the server is ignored.
        if (!context.flow().isClientbound()) return;

        // enqueueWork moves the update onto the main thread rather than running it on the network
        // thread.
        context.enqueueWork(() -> handleClient(payload));
    }

    /**
     * Marked client-only; the clientbound check above keeps a server from reaching it.
     */
    @OnlyIn(Dist.CLIENT)
    private static void handleClient(SyncCommandItemPayload payload) {
        Config.setClientCommandItem(payload.itemId);
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
