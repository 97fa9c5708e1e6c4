// Stand-in for the Bukkit API: a sign's four lines, written into the world by update
package org.bukkit.block;

import org.bukkit.Material;

public class Sign extends BlockState
{
	private final String[] lines;

	Sign(Block block)
	{
		super(block);
		lines = block.world.signs.getOrDefault(block.key, new String[] { "", "", "", "" }).clone();
	}

	public void setLine(int index, String line) { lines[index] = line; }

	// force puts the sign back when the block has changed since the state was taken
	public boolean update(boolean force)
	{
		if (block.getType() != Material.SIGN_POST)
		{
			if (!force)
				return false;
			block.setType(Material.SIGN_POST);
		}
		block.world.signs.put(block.key, lines.clone());
		return true;
	}
}
