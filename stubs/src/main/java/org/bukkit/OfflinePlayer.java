// Stand-in for the Bukkit API: a player known by name, online or not
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer
{
	String getName();

	// the player of this name while online, else null
	default Player getPlayer() { return Bukkit.server.getPlayer(getName()); }
}
