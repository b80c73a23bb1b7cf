// Stand-in for Minecraft's Button: a labelled box that runs its action when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    private final OnPress onPress;
    private final int x;
    private final int y;
    private Component message;

    private Button(Component message, OnPress onPress, int x, int y) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void setMessage(Component newMessage) {
        message = newMessage;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    public String toString() {
        return x + "," + y + " [" + message.getString() + "]";
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * Width and height are dropped here; Minecraft's builder keeps them as the button's size,
         * which its hit-testing and drawing use.
         */
        public Builder bounds(int newX, int newY, int width, int height) {
            x = newX;
            y = newY;
            return this;
        }

        public Button build() {
            return new Button(message, onPress, x, y);
        }
    }
}
