// Stand-in for the Bukkit API: a 16 x 16 column of the stand-in world, in chunk coordinates
package org.bukkit;

public class Chunk
{
	private final World world;
	private final String key;

	Chunk(World world, int x, int z)
	{
		this.world = world;
		key = x + "," + z;
	}

	public boolean load(boolean generate)
	{
		if (generate)
			world.generated.add(key);
		if (world.generated.contains(key))
			world.loaded.add(key);
		return world.loaded.contains(key);
	}

	public void unload() { world.loaded.remove(key); }
}
