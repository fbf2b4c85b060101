// Stand-in for Minecraft's ServerPlayer, always in survival mode.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	public ServerPlayer(ServerLevel level, BlockPos position) {
		super(level, position);
	}

	public boolean isCreative() {
		// Always false here, where Minecraft's follows the game mode.
		return false;
	}
}
