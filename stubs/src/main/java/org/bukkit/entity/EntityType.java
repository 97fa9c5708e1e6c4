// Stand-in for the Bukkit API: the only living entities of the stand-in are players
package org.bukkit.entity;

public enum EntityType
{
	PLAYER
}
