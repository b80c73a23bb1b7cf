// Stand-in for NeoForge's IPayloadContext: the direction a payload came and the receiving side's player.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    PacketFlow flow();

    Player player();

    /** Runs the task on the receiving side's main thread, which in the stand-in is the one thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
