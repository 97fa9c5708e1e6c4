package com.telvomex;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// the chunk preloader loaded into the stand-in server as the start loads it, driven by console lines
public class ucpTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Server server;
	private World world;

	@Before
	public void start() throws Exception
	{
		server = new Server(tmp.getRoot(), "1.6.4-R2.0");
		server.load(new File("target/classes"));
		world = server.getWorld("world");
	}

	@Test
	public void generatesTheSquareAndWallsIt()
	{
		server.line("chunkpreloader world 100 0 0 true");
		// Block -100 lies in chunk floor(-100 / 16) = -7 and block 100 in chunk 6, so chunks -7 to
		// 6 are generated on each axis and the ring at -8 and 7 is not.
		for (int x = -8; x <= 7; x++)
			for (int z = -8; z <= 7; z++)
				assertEquals(x + "," + z, x > -8 && x < 7 && z > -8 && z < 7, world.isChunkGenerated(x, z));
		for (int y = 0; y < 256; y++)
			for (int i = -100; i <= 100; i++)
			{
				assertEquals(Material.BEDROCK, world.getBlockAt(i, y, -100).getType());
				assertEquals(Material.BEDROCK, world.getBlockAt(i, y, 100).getType());
				assertEquals(Material.BEDROCK, world.getBlockAt(-100, y, i).getType());
				assertEquals(Material.BEDROCK, world.getBlockAt(100, y, i).getType());
				// Just inside the east wall, at x 99, there must be no bedrock.
				assertNotEquals(Material.BEDROCK, world.getBlockAt(99, y, i / 2).getType());
			}
	}

	@Test
	public void refusesBadCallsAndGeneratesNothing()
	{
		// The join line adds alice for the player call below. It sends no console message.
		String[] bad = { "chunkpreloader world 100 0 0", "chunkpreloader world 1 0 0 false force x", "chunkpreloader world r 0 0 false",
				"chunkpreloader world 1 0 z false", "chunkpreloader nether 1 0 0 false", "join alice", "chunkpreloader world 1 0 0 false" };
		for (String line : bad)
		{
			server.line(line);
			assertFalse(line, world.isChunkGenerated(0, 0));
		}
		// Six usage lines, one for each refused chunkpreloader line.
		assertEquals(Collections.nCopies(6, "/chunkpreloader <world> <radius> <x> <z> <true|false> [force]"), server.getConsoleSender().messages);
		server.line("as alice chunkpreloader world 1 0 0 false force");
		assertEquals("Error: This command can only be run by the console", server.getPlayer("alice").messages.get(0));
		assertFalse(world.isChunkGenerated(0, 0));
		// Only the console call with force generates the chunk at 0,0.
		server.line("chunkpreloader world 1 0 0 false force");
		assertTrue(world.isChunkGenerated(0, 0));
	}
}
