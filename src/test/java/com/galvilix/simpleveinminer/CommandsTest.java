/*
 * Drives the /veinminer command through the host and checks adding a block and a tag, tab
 * completion, listing, and permission gating. It also checks that an added block is then
 * highlighted and vein mined. A second host on the same directory must read the change back from
 * the config file. The second test checks that rejected changes and a low permission level leave
 * the saved file byte-for-byte unchanged.
 */
package com.galvilix.simpleveinminer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;

class CommandsTest {
	@TempDir
	Path dir;

	@Test
	void addedBlockIsVeinMinedSavedAndSuggested() throws Exception {
		Host host = new Host(dir);
		// Each command prints its integer return value as "result"; 1 is what an accepted change
		// returns.
		assertEquals("result 1\n", host.run("/veinminer block add minecraft:stone"));
		// A mixed-case namespaced tag id is also accepted.
		assertEquals("result 1\n", host.run("/veinminer tag add Foo:Bar"));
		assertEquals("c:ores\n", host.run("suggest /veinminer tag add c:"));
		assertEquals("minecraft:stone\n", host.run("suggest /veinminer block remove "));
		host.run("fill 0 60 0 1 60 0 minecraft:stone");
		host.run("hold minecraft:iron_pickaxe");
		host.run("key down");
		// Stone only becomes a vein target after the add above, and the two-block row then
		// outlines as 16 lines.
		assertEquals(16, HighlightTest.lines(host, "look 0 60 0"));
		host.run("break 0 60 0");
		host.run("key up");
		// Two more ticks break the rest of the row, so no block line remains.
		host.run("tick 2");
		assertEquals(0, VeinMiningTest.count(host.run("show"), "block "));
		// A fresh host rereads the saved file, so the block survives a restart.
		assertEquals("minecraft:stone\nresult 1\n", new Host(dir).run("/veinminer block list"));
	}

	@Test
	void rejectedChangesReturnZeroAndLowPermissionSeesNoCommand() throws Exception {
		Host host = new Host(dir);
		Path file = dir.resolve("config/simple_vein_miner.toml");
		String saved = Files.readString(file);
		assertEquals("result 0\n", host.run("/veinminer tag add ores"));
		assertEquals("result 0\n", host.run("/veinminer tag add c:ores"));
		assertEquals("result 0\n", host.run("/veinminer block remove minecraft:stone"));
		assertEquals("result 1\n", host.run("/veinminer block list"));
		// At level 0 the command's requirement hides the whole tree, so execution fails and
		// completion is empty.
		host.run("op 0");
		assertEquals("error: Unknown or incomplete command: veinminer tag list\n", host.run("/veinminer tag list"));
		assertEquals("", host.run("suggest /veinminer tag add c:"));
		assertEquals(saved, Files.readString(file));
	}
}
