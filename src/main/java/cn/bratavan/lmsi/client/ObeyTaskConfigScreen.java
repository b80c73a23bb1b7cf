/*
 * Client screen for the obey-task settings, built on the maid task config GUI. Its widgets hold no
 * state of their own. Each button only sends its numeric ID to the server as an inventory button
 * click. Each tick, the toggle labels are read back from the menu's synced data. The labels and
 * values drawn in renderAddition also come from that data. The range and interval values therefore
 * change on screen only after the server has applied a click and the data has synced.
 */
package cn.bratavan.lmsi.client;

import cn.bratavan.lmsi.menu.ObeyTaskConfigMenu;

import com.github.tartaricacid.touhoulittlemaid.client.gui.entity.maid.task.MaidTaskConfigGui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class ObeyTaskConfigScreen
        extends MaidTaskConfigGui<ObeyTaskConfigMenu> {
    /**
     * Pairs each toggle button with the data slot it shows, so containerTick can refresh every
     * label.
     */
    private final List<ToggleBinding> toggles = new ArrayList<>();

    public ObeyTaskConfigScreen(ObeyTaskConfigMenu menu,
                                Inventory inventory,
                                Component title) {
        super(menu, inventory, title);
    }

    /**
     * Layout is relative to the GUI origin: range -/+ on the row at 34, three rows of two toggles
     * at 56, 78 and 100 (columns 126 and 216), and interval -/+ at 122. The minus buttons sit at
     * offset 202 and the plus buttons 26 further right.
     */
    @Override
    protected void initAdditionWidgets() {
        int rightButtons = leftPos + 202;
        addRenderableWidget(smallButton(rightButtons, topPos + 34,
                "-", ObeyTaskConfigMenu.BUTTON_RANGE_DOWN));
        addRenderableWidget(smallButton(rightButtons + 26, topPos + 34,
                "+", ObeyTaskConfigMenu.BUTTON_RANGE_UP));

        addToggle(leftPos + 126, topPos + 56, ObeyTaskConfigMenu.BREAK_OBSTACLES, ObeyTaskConfigMenu.BUTTON_BREAK_OBSTACLES);
        addToggle(leftPos + 216, topPos + 56, ObeyTaskConfigMenu.BUILD_BRIDGES, ObeyTaskConfigMenu.BUTTON_BUILD_BRIDGES);
        addToggle(leftPos + 126, topPos + 78, ObeyTaskConfigMenu.UNLOAD_INTERVAL_ENABLED, ObeyTaskConfigMenu.BUTTON_UNLOAD_INTERVAL);
        addToggle(leftPos + 216, topPos + 78, ObeyTaskConfigMenu.UNLOAD_AFTER_CLUSTER, ObeyTaskConfigMenu.BUTTON_UNLOAD_CLUSTER);
        addToggle(leftPos + 126, topPos + 100, ObeyTaskConfigMenu.UNLOAD_AT_FULL_STACK, ObeyTaskConfigMenu.BUTTON_UNLOAD_STACK);
        addToggle(leftPos + 216, topPos + 100, ObeyTaskConfigMenu.UNLOAD_WHEN_FULL, ObeyTaskConfigMenu.BUTTON_UNLOAD_FULL);
        addRenderableWidget(smallButton(rightButtons, topPos + 122,
                "-", ObeyTaskConfigMenu.BUTTON_INTERVAL_DOWN));
        addRenderableWidget(smallButton(rightButtons + 26, topPos + 122,
                "+", ObeyTaskConfigMenu.BUTTON_INTERVAL_UP));
    }

    private Button smallButton(int x, int y, String label, int id) {
        // Fixed 22×18 size; the lambda captures the button ID, so all buttons share the click
        // path.
        return Button.builder(Component.literal(label), button -> click(id))
                .bounds(x, y, 22, 18)
                .build();
    }

    /**
     * The initial label reflects the menu value at init time; later changes are picked up by
     * containerTick through the stored binding.
     */
    private void addToggle(int x, int y, int dataIndex, int buttonId) {
        Button button = Button.builder(toggleText(menu.getBoolean(dataIndex)),
                        ignored -> click(buttonId))
                .bounds(x, y, 34, 18)
                .build();
        toggles.add(new ToggleBinding(button, dataIndex));
        addRenderableWidget(button);
    }

    private void click(int buttonId) {
        // The client and its game mode can be absent, for example while leaving a world, so the
        // click is dropped instead of throwing.
        if (minecraft != null
                && minecraft.gameMode != null) {
            // Sends only the container and button IDs; the screen changes no local value and waits
            // for the menu data to reflect the result.
            minecraft.gameMode.handleInventoryButtonClick(
                    menu.containerId, buttonId);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Refreshing every tick keeps each label in step with the server even when a click is
        // ignored there or a value is changed by something else.
        toggles.forEach(binding -> binding.button().setMessage(
                toggleText(menu.getBoolean(binding.dataIndex()))));
    }

    private static Component toggleText(boolean enabled) {
        return Component.translatable(enabled
                ? "gui.littlemaidsomeinstructions.common.on"
                : "gui.littlemaidsomeinstructions.common.off");
    }

    @Override
    protected void renderBg(GuiGraphics graphics,
                            float partialTick,
                            int mouseX,
                            int mouseY) {
        super.renderBg(graphics, partialTick, mouseX, mouseY);
        // Draws a partly transparent panel from (82, 28) to (254, 165) relative to the origin,
        // covering every label and widget added by this screen.
        graphics.fill(leftPos + 82, topPos + 28,
                leftPos + 254, topPos + 165,
                0xCCF3F0E7);
    }

    @Override
    protected void renderAddition(GuiGraphics graphics,
                                  int mouseX,
                                  int mouseY,
                                  float partialTick) {
        // Labels start at x offset 88, with the second column 90 further right at 178. Each label
        // sits 5 pixels below its 18-pixel-high button row, for example text at 61 for the row at
        // 56.
        int color = ChatFormatting.DARK_GRAY.getColor();
        int x = leftPos + 88;
        // The range number is passed as a translation argument, so the language file decides where
        // it appears in the text.
        graphics.drawString(font, Component.translatable(
                        "gui.littlemaidsomeinstructions.obey.range",
                        menu.getValue(ObeyTaskConfigMenu.RANGE)),
                x, topPos + 39, color, false);
        drawLabel(graphics,
                "gui.littlemaidsomeinstructions.obey.break_obstacles",
                x, topPos + 61, color);
        drawLabel(graphics,
                "gui.littlemaidsomeinstructions.obey.build_bridges",
                x + 90, topPos + 61, color);
        drawLabel(graphics,
                "gui.littlemaidsomeinstructions.obey.unload_interval",
                x, topPos + 83, color);
        drawLabel(graphics,
                "gui.littlemaidsomeinstructions.obey.unload_cluster",
                x + 90, topPos + 83, color);
        drawLabel(graphics,
                "gui.littlemaidsomeinstructions.obey.unload_stack",
                x, topPos + 105, color);
        drawLabel(graphics,
                "gui.littlemaidsomeinstructions.obey.unload_full",
                x + 90, topPos + 105, color);
        graphics.drawString(font, Component.translatable(
                        "gui.littlemaidsomeinstructions.obey.interval_seconds",
                        menu.getValue(ObeyTaskConfigMenu.UNLOAD_INTERVAL_SECONDS)),
                x, topPos + 127, color, false);
        // The HAS_CONTAINER flag picks between two fixed messages; no container details are shown.
        Component container = Component.translatable(menu.getBoolean(ObeyTaskConfigMenu.HAS_CONTAINER)
                ? "gui.littlemaidsomeinstructions.obey.container.bound"
                : "gui.littlemaidsomeinstructions.obey.container.unbound");
        graphics.drawString(font, container,
                x, topPos + 149, color, false);
    }

    private void drawLabel(GuiGraphics graphics, String key, int x, int y, int color) {
        graphics.drawString(font, Component.translatable(key), x, y, color, false);
    }

    private record ToggleBinding(Button button, int dataIndex) {
    }
}
