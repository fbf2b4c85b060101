// Stand-in for Minecraft's BuiltInRegistries: the few game blocks the host knows, with their tags.
package net.minecraft.core.registries;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;

public class BuiltInRegistries {
	public static final Registry<Block> BLOCK = new Registry<>(ResourceLocation.parse("air"));

	static {
		block("air", 0, SoundType.STONE);
		// Blocks carry only the tags listed here, fewer than in Minecraft.
		block("stone", 0, SoundType.STONE, "minecraft:mineable/pickaxe");
		block("dirt", 0, SoundType.GRAVEL, "minecraft:mineable/shovel");
		block("iron_ore", 0, SoundType.STONE, "minecraft:mineable/pickaxe", "c:ores");
		// Coal ore is fixed at 1 XP here, where Minecraft's drops a random 0 to 2.
		block("coal_ore", 1, SoundType.STONE, "minecraft:mineable/pickaxe", "c:ores");
		block("oak_log", 0, SoundType.WOOD, "minecraft:mineable/axe", "minecraft:logs");
		block("oak_leaves", 0, SoundType.GRASS, "minecraft:mineable/hoe", "minecraft:leaves");
	}

	private static void block(String path, int xp, SoundType sound, String... tags) {
		ResourceLocation id = ResourceLocation.parse(path);
		List<TagKey<Block>> tagKeys = Arrays.stream(tags).map(t -> BlockTags.create(ResourceLocation.parse(t))).toList();
		BLOCK.register(id, new Block(id, xp, sound, tagKeys), tagKeys);
	}
}
