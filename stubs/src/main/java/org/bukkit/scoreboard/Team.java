// Stand-in for the Bukkit API: a team of the scoreboard; a player is on one team at a time
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class Team
{
	private final Scoreboard board;
	private final String name;
	private String displayName, prefix = "";
	private boolean friendlyFire;
	final Set<String> members = new LinkedHashSet<String>(); // names

	Team(Scoreboard board, String name)
	{
		this.board = board;
		this.name = displayName = name;
	}

	public String getName() { return name; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public String getPrefix() { return prefix; }
	public boolean allowFriendlyFire() { return friendlyFire; }
	public void setAllowFriendlyFire(boolean enabled) { friendlyFire = enabled; }

	public void setPrefix(String prefix)
	{
		if (prefix.length() > 16)
			throw new IllegalArgumentException("Prefix '" + prefix + "' is longer than the limit of 16 characters");
		this.prefix = prefix;
	}

	public void addPlayer(OfflinePlayer player)
	{
		for (Team t : board.teams.values())
			t.members.remove(player.getName());
		members.add(player.getName());
	}

	// in the order added; a member who went offline comes back as an offline player
	public Set<OfflinePlayer> getPlayers()
	{
		Set<OfflinePlayer> players = new LinkedHashSet<OfflinePlayer>();
		for (String name : members)
			players.add(Bukkit.getOfflinePlayer(name));
		return players;
	}

	public void unregister() { board.teams.remove(name); }
}
