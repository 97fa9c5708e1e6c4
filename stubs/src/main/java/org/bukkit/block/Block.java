// Stand-in for the Bukkit API: one block of the stand-in world
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block
{
	final World world;
	final String key;
	private final int y;

	public Block(World world, int x, int y, int z)
	{
		this.world = world;
		this.y = y;
		key = x + "," + y + "," + z;
	}

	/**
	 * Blocks never set are grass below GROUND and air above it.
	 */
	public Material getType() { return world.blocks.getOrDefault(key, y < World.GROUND ? Material.GRASS : Material.AIR); }

	public void setType(Material type)
	{
		world.blocks.put(key, type);
		world.signs.remove(key);
	}

	public void setTypeId(int id) { setType(Material.getMaterial(id)); }

	public BlockState getState() { return getType() == Material.SIGN_POST ? new Sign(this) : new BlockState(this); }
}
