// Stand-in for Minecraft's BlockState: a block's one state.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;

public record BlockState(Block getBlock) {
	public boolean is(TagKey<Block> tag) {
		// Reads the block's own tags field, not registry-bound tags.
		return getBlock.tags.contains(tag);
	}

	public boolean is(Block block) {
		return getBlock == block;
	}

	public SoundType getSoundType() {
		return getBlock.soundType;
	}
}
