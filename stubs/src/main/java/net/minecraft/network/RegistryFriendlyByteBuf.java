// Stand-in for Minecraft's RegistryFriendlyByteBuf: a netty buffer for menu opening data.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf {
    private final ByteBuf buffer;

    public RegistryFriendlyByteBuf(ByteBuf buffer) {
        this.buffer = buffer;
    }

    public int readInt() {
        return buffer.readInt();
    }

    public RegistryFriendlyByteBuf writeInt(int value) {
        buffer.writeInt(value);
        return this;
    }
}
