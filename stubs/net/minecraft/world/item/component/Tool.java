// Stand-in for Minecraft's Tool component: correct for the blocks of one mineable tag.
package net.minecraft.world.item.component;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(TagKey<Block> mineable) {
	public boolean isCorrectForDrops(BlockState state) {
		return state.is(mineable);
	}
}
