// Stand-in for NeoForge's IPayloadContext: the flow and receiving player of one payload; queued work runs at once.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import host.Host;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
	PacketFlow flow();

	Player player();

	default CompletableFuture<Void> enqueueWork(Runnable task) {
		try {
			task.run();
			return CompletableFuture.completedFuture(null);
		} catch (RuntimeException e) {
			return CompletableFuture.failedFuture(e);
		}
	}

	default Connection connection() {
		return new Connection();
	}

	class Connection {
		/**
		 * Only prints the reason; NeoForge's disconnect closes the connection.
		 */
		public void disconnect(Component reason) {
			Host.print("Disconnected: " + reason.getString());
		}
	}
}
