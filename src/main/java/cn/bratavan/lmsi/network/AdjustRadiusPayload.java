/*
 * A client-to-server request to change the player's selected command radius, carried as a
 * variable-length int. The server clamps it, stores it in the player's persistent data under
 * PLAYER_RANGE_TAG and echoes the accepted value back as a SyncRadiusPayload.
 */
package cn.bratavan.lmsi.network;

import cn.bratavan.lmsi.Config;
import cn.bratavan.lmsi.LittleMaidSomeinstructions;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record AdjustRadiusPayload(int radius) implements CustomPacketPayload {
    public static final String PLAYER_RANGE_TAG = "littlemaidsomeinstructions_selected_range";
    public static final Type<AdjustRadiusPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath(LittleMaidSomeinstructions.MODID, "adjust_radius")
    );
    public static final StreamCodec<ByteBuf, AdjustRadiusPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT,
        AdjustRadiusPayload::radius,
        AdjustRadiusPayload::new
    );

    public static void handle(AdjustRadiusPayload payload, IPayloadContext context) {
        // A packet arriving in the wrong direction is dropped.
        if (!context.flow().isServerbound()) return;

        context.enqueueWork(() -> {
            // The request is ignored unless the sender is a server player holding the command item
            // in the main hand.
            if (!(context.player() instanceof ServerPlayer player) || !Config.isCommandItem(player.getMainHandItem(), false)) return;

            // Clamping turns a request of MAX_RANGE + 5 into MAX_RANGE, which is both stored and
            // echoed, so the client learns the value actually used.
            int acceptedRadius = Mth.clamp(payload.radius, Config.MIN_RANGE, Config.MAX_RANGE);
            player.getPersistentData().putInt(PLAYER_RANGE_TAG, acceptedRadius);
            PacketDistributor.sendToPlayer(player, new SyncRadiusPayload(acceptedRadius));
        });
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
