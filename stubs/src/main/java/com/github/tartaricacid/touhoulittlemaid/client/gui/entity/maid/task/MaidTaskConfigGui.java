// Stand-in for the maid mod's MaidTaskConfigGui: a task config screen: its panel, the task's widgets and drawing.
package com.github.tartaricacid.touhoulittlemaid.client.gui.entity.maid.task;

import com.github.tartaricacid.touhoulittlemaid.inventory.container.task.TaskConfigContainer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Calls the subclass's widget and drawing hooks after the base init and render. The panel is one
 * flat grey fill, where the maid mod draws a texture.
 */
public abstract class MaidTaskConfigGui<T extends TaskConfigContainer> extends AbstractContainerScreen<T> {
    protected MaidTaskConfigGui(T menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        initAdditionWidgets();
    }

    protected void initAdditionWidgets() {
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderAddition(graphics, mouseX, mouseY, partialTick);
    }

    protected void renderAddition(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
