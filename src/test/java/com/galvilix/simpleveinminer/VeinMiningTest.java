/*
 * Checks server-side vein mining. Breaking one block with the key down removes connected matching
 * blocks one step per tick, wears the tool, and gathers drops and experience at the first block.
 * The vein is bounded by the tool's remaining durability and by maxBlocks, and it needs the key, a
 * suitable tool and a listed block or veinmineEverything.
 */
package com.galvilix.simpleveinminer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;

class VeinMiningTest {
	@TempDir
	Path dir;

	/**
	 * Shared by the other tests for counting "block ", "line " and similar rows of show.
	 */
	static long count(String text, String prefix) {
		return text.lines().filter(line -> line.startsWith(prefix)).count();
	}

	@Test
	void breakingOneBlockBreaksTheVeinInRingsWithDropsAtTheOrigin() throws Exception {
		Host host = new Host(dir);
		host.run("fill 0 60 0 2 60 0 minecraft:coal_ore");
		host.run("hold minecraft:iron_pickaxe");
		host.run("key down");
		host.run("break 0 60 0");
		host.run("tick");
		String show = host.run("show");
		// After one tick the tool already shows 3 of 250 damage, one point per block of the
		// three-block row, while block 1 still stands.
		assertTrue(show.contains("block 1 60 0") && show.contains("held minecraft:iron_pickaxe damage 3/250"), show);
		host.run("tick");
		show = host.run("show");
		assertTrue(!show.contains("block 1 60 0") && show.contains("block 2 60 0"), show);
		host.run("tick 2");
		show = host.run("show");
		assertEquals(0, count(show, "block "), show);
		// Each of the three ores drops its item and 1 experience at 0 60 0, including those broken
		// farther away.
		assertEquals(3, count(show, "item 0 60 0 minecraft:coal_ore"), show);
		assertEquals(3, count(show, "xp 0 60 0 1"), show);
		host.run("key up");
	}

	@Test
	void veinIsBoundByDurabilityAndMaxBlocksAndNeedsKeyToolAndList() throws Exception {
		Host host = new Host(dir);
		host.run("fill 0 60 0 11 60 0 minecraft:iron_ore");
		host.run("key down");
		host.run("hold minecraft:iron_axe");
		host.run("break 0 60 0");
		host.run("hold minecraft:iron_pickaxe 245");
		host.run("break 1 60 0");
		host.run("tick 20");
		// Of the 12 blocks, the axe breaks only block 0. The pickaxe, with 5 durability left,
		// takes blocks 1 to 4, which leaves 7.
		assertEquals(7, count(host.run("show"), "block "));
		SimpleVeinMinerConfig.MAX_BLOCKS.set(1);
		SimpleVeinMinerConfig.TELEPORT_DROPS.set(false);
		host.run("hold minecraft:iron_pickaxe");
		host.run("break 5 60 0");
		host.run("tick 20");
		String show = host.run("show");
		// With maxBlocks 1 and drops left where they fall, breaking block 5 also takes block 6,
		// whose item stays at 6 60 0. Blocks 7 to 11 remain.
		assertEquals(5, count(show, "block "), show);
		assertTrue(show.contains("item 6 60 0 minecraft:iron_ore"), show);
		SimpleVeinMinerConfig.VEINMINEABLE_TAGS.set(List.of());
		host.run("break 7 60 0");
		SimpleVeinMinerConfig.VEINMINE_EVERYTHING.set(true);
		host.run("key up");
		host.run("break 8 60 0");
		host.run("tick 20");
		// With the tag list empty, breaking block 7 takes only 7. With veinmineEverything on but
		// the key up, breaking block 8 takes only 8, which leaves blocks 9 to 11.
		assertEquals(3, count(host.run("show"), "block "));
	}
}
