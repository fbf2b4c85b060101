/*
 * Declares the common config schema for vein mining: how many blocks one vein may hold, the delay
 * between breaks, whether every block qualifies, whether drops and XP are moved, which tags and
 * block ids qualify, and whether veins get a highlight. A static initializer builds every value
 * through one ModConfigSpec.Builder, grouping them with push/pop into the mining, drops, blocks
 * and rendering sections, then freezes them into SPEC, which the mod class registers and the
 * commands class saves after editing the lists.
 */
package com.galvilix.simpleveinminer;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class SimpleVeinMinerConfig {

	public static final ModConfigSpec SPEC;

	// Mining
	public static final ModConfigSpec.IntValue MAX_BLOCKS;
	public static final ModConfigSpec.IntValue BREAK_INTERVAL;
	public static final ModConfigSpec.BooleanValue VEINMINE_EVERYTHING;

	// Drops & XP
	public static final ModConfigSpec.BooleanValue TELEPORT_DROPS;
	public static final ModConfigSpec.BooleanValue TELEPORT_XP;

	// Blocks lists
	public static final ModConfigSpec.ConfigValue<List<? extends String>> VEINMINEABLE_TAGS;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> VEINMINEABLE_BLOCKS;

	// Rendering
	public static final ModConfigSpec.BooleanValue USE_HIGHLIGHT;

	static {
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

		// Mining
		builder.push("mining");
		// Out-of-range values fall outside the 1 to 2048 range and fail validation; 256 is used
		// when the entry is absent.
		MAX_BLOCKS = builder
				.comment("Maximum number of blocks allowed in a single vein\nDefault: 256")
				.defineInRange("maxBlocks", 256, 1, 2048);
		// The range admits 0, which the description maps to instant veinmining, and caps the delay
		// at 8 ticks.
		BREAK_INTERVAL = builder
				.comment("Ticks between each break\nSet to 0 for instant veinmining\nDefault: 2")
				.defineInRange("breakInterval", 2, 0, 8);
		VEINMINE_EVERYTHING = builder
				.comment("Allows all blocks to be veinmined\nDefault: false")
				.define("veinmineEverything", false);
		builder.pop();

		// Drops
		builder.push("drops");
		TELEPORT_DROPS = builder
				.comment("Whether drops teleport to the first block\nDefault: true")
				.define("teleportDrops", true);
		TELEPORT_XP = builder
				.comment("Whether XP orbs teleport to the first block\nDefault: true")
				.define("teleportXp", true);
		builder.pop();

		// Blocks whitelist
		builder.push("blocks");
		// Each entry must be a string containing a colon, such as "c:ores", or it fails
		// validation; an empty list is accepted.
		VEINMINEABLE_TAGS = builder
				.comment("List of block tags that can be vein mined")
				.defineListAllowEmpty("veinmineableTags",
						List.of("c:ores", "minecraft:logs", "minecraft:leaves"),
						entry -> entry instanceof String s && s.contains(":"));
		VEINMINEABLE_BLOCKS = builder
				.comment("List of blocks that can be vein mined")
				.defineListAllowEmpty("veinmineableBlocks",
						List.of(),
						entry -> entry instanceof String s && s.contains(":"));
		builder.pop();

		// Rendering
		builder.push("rendering");
		USE_HIGHLIGHT = builder
				.comment("Whether a highlight is rendered around valid resource veins\nDefault: true")
				.define("useHighlight", true);
		builder.pop();

		// build() must run after every define call; the resulting SPEC is what the mod registers
		// as its COMMON config.
		SPEC = builder.build();
	}
}
