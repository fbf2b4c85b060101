// Stand-in for Minecraft's CommandSourceStack: the player running a command, at a permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import host.Host;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack {
	private final ServerLevel level;
	private final int permissionLevel;

	public CommandSourceStack(ServerLevel level, int permissionLevel) {
		this.level = level;
		this.permissionLevel = permissionLevel;
	}

	public boolean hasPermission(int level) {
		return permissionLevel >= level;
	}

	public ServerLevel getLevel() {
		return level;
	}

	public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
		// allowLogging is ignored here, where Minecraft uses it to also inform operators.
		Host.print(message.get().getString());
	}
}
