// Stand-in for Minecraft's Level: keeps its blocks (air where nothing was placed) and what was dropped in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
	public static final BlockState AIR = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("air")).defaultBlockState();
	public final Map<BlockPos, BlockState> blocks = new HashMap<>();
	public final List<String> dropped = new ArrayList<>();

	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, AIR);
	}

	public void setBlock(BlockPos pos, BlockState state) {
		if (state == AIR)
			blocks.remove(pos);
		else
			blocks.put(pos, state);
	}

	/**
	 * isMoving is ignored and no neighbors are updated, unlike Minecraft.
	 */
	public boolean removeBlock(BlockPos pos, boolean isMoving) {
		return blocks.remove(pos) != null;
	}

	public BlockEntity getBlockEntity(BlockPos pos) {
		// Always null here, where Minecraft's returns the block entity at the position, if any.
		return null;
	}

	// The whole stand-in world stays loaded.
	public boolean hasChunkAt(BlockPos pos) {
		return true;
	}

	public RegistryAccess registryAccess() {
		return RegistryAccess.BUILT_IN;
	}
}
