/*
 * Lets the player change the command radius with the mouse wheel while holding the range-modifier
 * key with the command item in the main hand and no screen open. Each scroll moves a client-side
 * value one step inside the config bounds. The handler then sends that value to the server and
 * shows it in the action bar. When the crosshair is on a block, it also outlines the radius around
 * that block with particles. The event is then cancelled.
 */
package cn.bratavan.lmsi.client;

import cn.bratavan.lmsi.Config;
import cn.bratavan.lmsi.LittleMaidSomeinstructions;
import cn.bratavan.lmsi.LittleMaidSomeinstructionsClient;
import cn.bratavan.lmsi.network.AdjustRadiusPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

// 木镐滚轮处理器 (Wooden Pickaxe Scroll Handler)
@EventBusSubscriber(modid = LittleMaidSomeinstructions.MODID, value = Dist.CLIENT)
public final class WoodenPickaxeScrollHandler {
    /**
     * Client-only copy of the range, starting at 8; the server learns it only through the payload
     * sent below, and setSelectedRange is the only outside way to change it.
     */
    private static int selectedRange = Config.DEFAULT_RANGE;

    private WoodenPickaxeScrollHandler() {
    }

    public static void setSelectedRange(int range) {
        // Clamped to 1..32, so an out-of-range value such as 50 is stored as 32.
        selectedRange = Mth.clamp(range, Config.MIN_RANGE, Config.MAX_RANGE);
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Any failed check leaves the event untouched, so normal scrolling behaviour, such as
        // changing hotbar slot, is kept.
        if (minecraft.player == null
                || minecraft.level == null
                || minecraft.screen != null
                || !LittleMaidSomeinstructionsClient.isRangeModifierDown()
                || !Config.isCommandItem(minecraft.player.getMainHandItem(), true)) {
            return;
        }
        // Only the sign of the delta is used, so a large scroll still moves the range by exactly
        // one.
        int direction = event.getScrollDeltaY() > 0 ? 1
                : event.getScrollDeltaY() < 0 ? -1 : 0;
        if (direction == 0) {
            return;
        }
        // At a bound the value does not change, but the packet and message are still sent; for
        // example, 32 plus 1 stays 32.
        selectedRange = Mth.clamp(selectedRange + direction, Config.MIN_RANGE, Config.MAX_RANGE);
        PacketDistributor.sendToServer(new AdjustRadiusPayload(selectedRange));
        minecraft.player.displayClientMessage(Component.translatable(
                "message." + LittleMaidSomeinstructions.MODID + ".range", selectedRange), true);
        // The preview needs a targeted block as its centre; when the crosshair is on an entity or
        // on nothing, only the message is shown.
        if (minecraft.hitResult instanceof BlockHitResult hit) {
            showGreenSphere(hit.getBlockPos(), selectedRange);
        }
        // Cancelling keeps the same scroll from also switching the selected hotbar slot.
        event.setCanceled(true);
    }

    /**
     * Draws a horizontal ring of the given radius at the block's centre height, plus two upright
     * half-circles, one toward +X and one toward +Z. Each half-circle runs from radius above the
     * centre to radius below it. All points are centred on the middle of the block.
     */
    private static void showGreenSphere(BlockPos center, int radius) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        double cx = center.getX() + 0.5;
        double cy = center.getY() + 0.5;
        double cz = center.getZ() + 0.5;
        // Twelve points per block of radius, with at least 32; for example, radius 8 gives 96
        // points and radius 2 gives 32 instead of 24.
        int steps = Math.max(32, radius * 12);
        for (int i = 0; i < steps; i++) {
            double angle = 2.0 * Math.PI * i / steps;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            minecraft.level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                    cx + x, cy, cz + z, 0.0, 0.0, 0.0);
            // Every even index adds a second point one block higher, so a ring of 96 points gets
            // 48 raised points.
            if ((i & 1) == 0) {
                minecraft.level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                        cx + x, cy + 1.0, cz + z, 0.0, 0.0, 0.0);
            }
        }
        // Seventeen points per arc, from angle 0 to π: angle 0 is directly above the centre and π
        // is directly below it.
        for (int i = 0; i <= 16; i++) {
            double angle = Math.PI * i / 16.0;
            double horizontal = Math.sin(angle) * radius;
            double y = Math.cos(angle) * radius;
            minecraft.level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                    cx + horizontal, cy + y, cz, 0.0, 0.0, 0.0);
            minecraft.level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                    cx, cy + y, cz + horizontal, 0.0, 0.0, 0.0);
        }
    }
}
