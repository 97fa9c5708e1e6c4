// Stand-in for the Bukkit API: static access to the running stand-in server
package org.bukkit;

import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit
{
	static Server server; // set when a Server is made

	public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }

	public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
}
