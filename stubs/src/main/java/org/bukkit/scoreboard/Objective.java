// Stand-in for the Bukkit API: a scoreboard objective and its scores by entry name
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective
{
	private final Scoreboard board;
	private final String name;
	private String displayName;
	DisplaySlot slot;
	public final Map<String, Integer> scores = new LinkedHashMap<String, Integer>(); // entry -> score

	Objective(Scoreboard board, String name)
	{
		this.board = board;
		this.name = displayName = name;
	}

	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }

	// one objective a slot
	public void setDisplaySlot(DisplaySlot slot)
	{
		for (Objective o : board.objectives.values())
			if (o.slot == slot)
				o.slot = null;
		this.slot = slot;
	}

	public Score getScore(OfflinePlayer player) { return new Score(this, player.getName()); }

	public void unregister() { board.objectives.remove(name); }
}
