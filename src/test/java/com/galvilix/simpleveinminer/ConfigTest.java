/*
 * Checks the TOML file written on first start and the values the config screen prints. A
 * hand-written file keeps its valid values, while an out-of-range number or a rejected list is put
 * back to its default and saved again.
 */
package com.galvilix.simpleveinminer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;

class ConfigTest {
	@TempDir
	Path dir;

	@Test
	void firstStartWritesEachSectionWithCommentsAndDefaultsShownOnTheConfigScreen() throws Exception {
		String screen = new Host(dir).run("config");
		String file = Files.readString(dir.resolve("config/simple_vein_miner.toml"));
		for (String part : new String[] { "[mining]", "#Maximum number of blocks allowed in a single vein", "maxBlocks = 256", "[drops]", "[blocks]", "[rendering]", "useHighlight = true" })
			assertTrue(file.contains(part), part);
		// The screen prints each entry as section.key = value, so maxBlocks must come directly
		// before breakInterval.
		assertTrue(screen.contains("mining.maxBlocks = 256\nmining.breakInterval = 2\n"), screen);
	}

	@Test
	void validValuesAreReadAndInvalidOnesPutBackToTheirDefault() throws Exception {
		Path file = Files.createDirectories(dir.resolve("config")).resolve("simple_vein_miner.toml");
		// maxBlocks 5 is valid and is kept. breakInterval 99999 and a tag list holding the
		// unprefixed "ores" are the values expected to be rejected.
		Files.writeString(file, "[mining]\nmaxBlocks = 5\nbreakInterval = 99999\n[blocks]\nveinmineableTags = [\"ores\"]\n");
		String screen = new Host(dir).run("config");
		assertTrue(screen.contains("mining.maxBlocks = 5\nmining.breakInterval = 2\n"), screen);
		// The rejected list is written back as the whole default list, not merely cleaned of its
		// bad entry.
		assertTrue(Files.readString(file).contains("veinmineableTags = [\"c:ores\", \"minecraft:logs\", \"minecraft:leaves\"]"));
	}
}
