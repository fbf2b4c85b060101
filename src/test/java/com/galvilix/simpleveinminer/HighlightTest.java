/*
 * Checks the client-side outline of the vein under the crosshair. It counts the line segments one
 * tick draws and checks where they lie. It also checks that the outline disappears without the
 * key, a matching target, a suitable tool or the setting. lines runs the given actions, advances
 * one tick and counts the "line" rows of show.
 */
package com.galvilix.simpleveinminer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;

class HighlightTest {
	@TempDir
	Path dir;

	static long lines(Host host, String... actions) {
		for (String action : actions)
			host.run(action);
		host.run("tick");
		return VeinMiningTest.count(host.run("show"), "line ");
	}

	@Test
	void twoStackedBlocksAreOutlinedAsOneBox() throws Exception {
		Host host = new Host(dir);
		host.run("fill 0 60 0 0 61 0 minecraft:iron_ore");
		assertEquals(16, lines(host, "hold minecraft:iron_pickaxe", "key down", "look 0 60 0"));
		String show = host.run("show");
		// Positions are relative to the camera at the eyes of the player at spawn (0.5, 65.62,
		// 0.5). So the bottom at y 60 maps to -5.62 and the top at y 62 to -3.62. The shared face
		// at y 61 (-4.62) must not be drawn.
		assertTrue(show.contains("line -0.50 -5.62 -0.50 -> 0.50 -5.62 -0.50\n") && show.contains("line -0.50 -3.62 -0.50 -> -0.50 -3.62 0.50\n"), show);
		assertTrue(!show.contains("-4.62 -0.50 -> 0.50 -4.62"), show);
		SimpleVeinMinerConfig.MAX_BLOCKS.set(2);
		// With maxBlocks 2, the three-block column still draws 16 lines, so the outline stays one
		// box for the capped vein.
		assertEquals(16, lines(host, "fill 0 62 0 0 62 0 minecraft:iron_ore", "look 0 61 0"));
		host.run("key up");
	}

	@Test
	void outlineClearsWithoutKeyToolTargetOrSetting() throws Exception {
		Host host = new Host(dir);
		host.run("fill 0 60 0 0 61 0 minecraft:iron_ore");
		host.run("fill 0 70 0 0 70 0 minecraft:stone");
		assertEquals(16, lines(host, "hold minecraft:iron_pickaxe", "key down", "look 0 60 0"));
		assertEquals(0, lines(host, "look none"));
		// Stone is not in the default lists, so looking at it draws nothing even with the key
		// down.
		assertEquals(0, lines(host, "look 0 70 0"));
		// An axe is not a suitable tool for iron ore, so the outline goes away until the pickaxe
		// is held again.
		assertEquals(0, lines(host, "look 0 60 0", "hold minecraft:iron_axe"));
		assertEquals(16, lines(host, "hold minecraft:iron_pickaxe"));
		assertEquals(0, lines(host, "key up"));
		SimpleVeinMinerConfig.USE_HIGHLIGHT.set(false);
		assertEquals(0, lines(host, "key down"));
		host.run("key up");
	}
}
