/*
 * Checks that pressing and releasing the vein-mining key sets a veinmining flag on the server
 * player, and that the flag is mirrored back to the client player. The flag must survive leaving
 * the End and relogging but not death.
 */
package com.galvilix.simpleveinminer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;
import net.neoforged.neoforge.network.PacketDistributor;

class KeyTest {
	@TempDir
	Path dir;

	static void assertFlags(Host host, boolean veinmining) {
		String show = host.run("show");
		// Reads the serialized attachments of both players, in the form that show prints them.
		assertTrue(show.contains("server player [{veinmining=" + veinmining + "}]\nclient player [{veinmining=" + veinmining + "}]"), show);
	}

	@Test
	void pressAndReleaseReachTheServerAndComeBack() throws Exception {
		Host host = new Host(dir);
		host.run("key down");
		assertFlags(host, true);
		host.run("key up");
		assertFlags(host, false);
	}

	@Test
	void flagCarriesOverAllButDeath() throws Exception {
		Host host = new Host(dir);
		host.run("key down");
		host.run("leave-end");
		assertFlags(host, true);
		host.run("relog");
		assertFlags(host, true);
		// An event type that is neither PRESS nor RELEASE leaves the flag as it was.
		PacketDistributor.sendToServer(new SimpleVeinMinerNetwork.VeinmineKeyPacket(2, 0));
		assertFlags(host, true);
		// Death clones the player with the death flag set, and that clone drops the flag.
		host.run("die");
		assertFlags(host, false);
		host.run("key up");
	}
}
