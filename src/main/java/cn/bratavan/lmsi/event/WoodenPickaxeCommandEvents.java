/*
 * Turns clicks on blocks into work commands when the command item is in the main hand. Both
 * left-clicks and right-clicks are cancelled on each side, so vanilla breaking or using does not
 * happen. Only the server forwards the clicked position to WorkCommandManager, with a flag that is
 * true for right-click.
 */
package cn.bratavan.lmsi.event;

import cn.bratavan.lmsi.Config;
import cn.bratavan.lmsi.LittleMaidSomeinstructions;
import cn.bratavan.lmsi.work.WorkCommandManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = LittleMaidSomeinstructions.MODID)
public final class WoodenPickaxeCommandEvents {
    private WoodenPickaxeCommandEvents() {
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!Config.isCommandItem(event.getEntity().getMainHandItem(), event.getEntity().level().isClientSide)) return;

        // Cancelled before the side check, so neither client nor server starts hitting the block.
        event.setCanceled(true);
        // Only the START action is forwarded, so other left-click actions such as stop or abort
        // don't repeat the command.
        if (event.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START
            && event.getEntity() instanceof ServerPlayer player) {
            WorkCommandManager.handleBlockClick(player, event.getPos(), false);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Right-click fires once per hand, and the main-hand check keeps an off-hand copy of the
        // event from sending a second command.
        if (!isCommandItem(event.getEntity().getMainHandItem(), event.getHand(), event.getEntity().level().isClientSide)) return;

        event.setCanceled(true);
        // Reporting SUCCESS marks the click as handled even though the event is cancelled.
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getEntity() instanceof ServerPlayer player) {
            WorkCommandManager.handleBlockClick(player, event.getPos(), true);
        }
    }

    private static boolean isCommandItem(ItemStack stack, InteractionHand hand, boolean clientSide) {
        return hand == InteractionHand.MAIN_HAND && Config.isCommandItem(stack, clientSide);
    }
}
