// Stand-in for Minecraft's Block: each drops one item of itself and its set amount of XP.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
	private final ResourceLocation id;
	private final int xp;
	public final SoundType soundType;
	public final List<TagKey<Block>> tags;
	private final BlockState defaultState = new BlockState(this);

	public Block(ResourceLocation id, int xp, SoundType soundType, List<TagKey<Block>> tags) {
		this.id = id;
		this.xp = xp;
		this.soundType = soundType;
		this.tags = tags;
	}

	public BlockState defaultBlockState() {
		return defaultState;
	}

	public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
		// Always one item of the block itself, whatever the tool, where Minecraft's loot tables
		// can give other items or none, such as cobblestone from stone.
		return List.of(new ItemStack(state.getBlock().id, 0, null));
	}

	public static void popResource(Level level, BlockPos pos, ItemStack stack) {
		level.dropped.add("item " + pos + " " + stack);
	}

	public void popExperience(ServerLevel level, BlockPos pos, int amount) {
		if (amount > 0)
			level.dropped.add("xp " + pos + " " + amount);
	}

	public int getExpDrop(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
		return xp;
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
