// Stand-in for the Bukkit API: a flat world, solid ground below GROUND, that remembers the chunks
// generated and every block and sign set
package org.bukkit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.block.Block;

public class World
{
	public static final int GROUND = 64;
	public final Map<String, Material> blocks = new HashMap<String, Material>(); // "x,y,z" -> type
	public final Map<String, String[]> signs = new TreeMap<String, String[]>(); // "x,y,z" -> lines
	final Set<String> generated = new HashSet<String>(), loaded = new HashSet<String>();

	public Chunk getChunkAt(int x, int z) { return new Chunk(this, x, z); }

	public boolean isChunkGenerated(int x, int z) { return generated.contains(x + "," + z); }

	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

	public Block getBlockAt(Location l)
	{
		return getBlockAt((int) Math.floor(l.getX()), (int) Math.floor(l.getY()), (int) Math.floor(l.getZ()));
	}

	// the y just above the highest block that is not air
	public int getHighestBlockYAt(Location l)
	{
		int x = (int) Math.floor(l.getX()), z = (int) Math.floor(l.getZ()), y = 255;
		while (y >= 0 && getBlockAt(x, y, z).getType() == Material.AIR)
			y--;
		return y + 1;
	}
}
