// Stand-in for the Bukkit API: the block types the stand-in world knows
package org.bukkit;

public enum Material
{
	AIR(0), GRASS(2), BEDROCK(7), SIGN_POST(63);

	private final int id;

	Material(int id) { this.id = id; }

	public int getId() { return id; }

	public static Material getMaterial(int id)
	{
		for (Material m : values())
			if (m.id == id)
				return m;
		return null;
	}
}
