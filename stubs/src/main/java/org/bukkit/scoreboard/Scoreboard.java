// Stand-in for the Bukkit API: teams and objectives; members and score entries match by name
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.OfflinePlayer;

/**
 * Teams and objectives keyed by name, with team members and score entries matched by player name.
 */
public class Scoreboard
{
	final Map<String, Team> teams = new LinkedHashMap<String, Team>();
	final Map<String, Objective> objectives = new LinkedHashMap<String, Objective>();

	public Team registerNewTeam(String name)
	{
		if (teams.containsKey(name))
			throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		Team t = new Team(this, name);
		teams.put(name, t);
		return t;
	}

	public Team getTeam(String name) { return teams.get(name); }

	// a copy, so a caller may unregister while looping
	public Set<Team> getTeams() { return new LinkedHashSet<Team>(teams.values()); }

	public Team getPlayerTeam(OfflinePlayer player)
	{
		for (Team t : teams.values())
			if (t.members.contains(player.getName()))
				return t;
		return null;
	}

	/**
	 * The criteria argument is ignored here, whereas Bukkit keeps it on the objective.
	 */
	public Objective registerNewObjective(String name, String criteria)
	{
		if (objectives.containsKey(name))
			throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		Objective o = new Objective(this, name);
		objectives.put(name, o);
		return o;
	}

	public Objective getObjective(String name) { return objectives.get(name); }

	public Objective getObjective(DisplaySlot slot)
	{
		for (Objective o : objectives.values())
			if (o.slot == slot)
				return o;
		return null;
	}

	public void resetScores(OfflinePlayer player)
	{
		for (Objective o : objectives.values())
			o.scores.remove(player.getName());
	}
}
