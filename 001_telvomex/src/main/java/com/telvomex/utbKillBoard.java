package com.telvomex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Team;

// simple class for keeping team kill counts
public class utbKillBoard implements Listener  {
	
	private utb plugin; // main plugin class
	private Objective objective; // scoreboard objective
	/**
	 * Keyed by team display name. Each score entry is an offline player named colour code plus
	 * display name, so any rename or recolour has to move the score to a new entry.
	 */
	private HashMap<String,ChatColor> color = new HashMap<String,ChatColor>(); // team color list
	
	/**
	 * Formatting codes and BLACK are never handed out as team colours; exc starts again from this
	 * list on every board reset.
	 */
	private ChatColor[] def = {ChatColor.BOLD,ChatColor.ITALIC,
			ChatColor.MAGIC,ChatColor.RESET,ChatColor.STRIKETHROUGH,
			ChatColor.UNDERLINE,ChatColor.BLACK};
	
	/**
	 * Grows with each colour handed out, so no colour is reused until every other colour has been
	 * taken.
	 */
	private List<ChatColor> exc = new ArrayList<ChatColor>(Arrays.asList(def)); // default color exclusion list
	
	public utbKillBoard(utb in) {
		plugin = in;
		// get or create our scoreboard objective
		objective = plugin.sbMain.getObjective("Team Kills");
		if (objective == null)
			objective = plugin.sbMain.registerNewObjective("Team Kills", "Kills");
		// set its name
		objective.setDisplayName(ChatColor.UNDERLINE + "Kills");
		// set its direction
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
	}
	
	@EventHandler
	public void onEntityDeathEvent(EntityDeathEvent event)
	{
		// Only player deaths with a player killer count, and only when the killer is on a main
		// scoreboard team.
		if (event.getEntityType().equals(EntityType.PLAYER) && 
				event.getEntity().getKiller() instanceof Player)
		{
			// get the dude who crated the wanton slaughter
			Player p = event.getEntity().getKiller();
			// get his team
			Team t = plugin.sbMain.getPlayerTeam(p);
			if (t == null)
			{ // killer is not on a team, nothing to count
				return;
			}
			// get his scoreboard
			Score s = objective.getScore(Bukkit.getOfflinePlayer(
					color.get(t.getDisplayName())+t.getDisplayName()));
			// get his score and add one for this killing frenzy he goes on
			s.setScore(s.getScore()+1);
		}
	}
	
	// start new team
	public void newTeam(String name)
	{
		// The colour is stored first because the score entry name is built from it.
		color.put(name,getNext());
		// get score board
		Score s = objective.getScore(Bukkit.getOfflinePlayer(color.get(name)+name));
		s.setScore(0); // set score to 0 all teams are grumps
	}
	
	// used to get the next color
	public ChatColor getNext()
	{
		// After a reset exc holds only def, which leaves the plain colours free, so the recursion
		// goes at most one level deep.
		Random gen = new Random();
		// convert array of color to list 
		List<ChatColor> val = new ArrayList<ChatColor>(Arrays.asList(ChatColor.values()));
		// RemoveExc edits the list it is given and returns that same list.
		val = RemoveExc(val); 
		
		// if it is empty we have to restart without exluded
		if (val.isEmpty())
		{ // reset the exclude list to the defaults and pick again
			exc = new ArrayList<ChatColor>(Arrays.asList(def));
			return getNext();
		}
		
		ChatColor res = val.get(gen.nextInt(val.size()));
		exc.add(res); // prevent this coloring from being used again. can't have people thinking there on each others teams
		plugin.getLogger().info(res.toString());
		return res;
	}
	
	private List<ChatColor> RemoveExc(List<ChatColor> in)
	{
		// used to ensure we do not select non valid colors
		for (ChatColor c : exc)
		{
			if ( in.contains(c) )
			{
				in.remove(c);
			}
		}
		
		return in;
	}
	
	// try to change the color of the team
	// in regular text so end users can see what colors they have to use
	public boolean TeamColour(CommandSender sender, String[] args)
	{
		// command sender user
		Team target = sender instanceof Player ? plugin.sbMain.getPlayerTeam((Player) sender) : null;
		if (args.length != 1) {
			sender.sendMessage("Error: Invalid # of Arguments");
			return false;
		}
		ChatColor nc; // new color
		// valueOf needs the exact upper-case enum name such as RED; anything else lands in the
		// catch.
		try { nc = ChatColor.valueOf(args[0]); } catch (Exception e)
		{
			sender.sendMessage("Illegal Colour");
			return false;
		}
		// do we have this one listed?
		if (exc.contains(nc)) {
			// Refuses formats, BLACK and any colour already held, including the team's own.
			sender.sendMessage("Invalid or already used colour");
			return false;
		}
		if (target == null)
		{
			sender.sendMessage("Error: You are not on a team");
			return false;
		}

		// find his team and get its display name, the key of the colour list
		String name = target.getDisplayName();
		// remove the old color from the list
		// return it to the pool of selections that can be used	
		exc.remove(color.get(name));
		// move the score over to the entry with the new colour
		Score o = objective.getScore(Bukkit.getOfflinePlayer(
				color.get(name)+name));
		Score n = objective.getScore(Bukkit.getOfflinePlayer(nc+name));
		// The score is copied to the new-colour entry before the old entry is reset.
		n.setScore(o.getScore());
		plugin.sbMain.resetScores(Bukkit.getOfflinePlayer(
				color.get(name)+name));
		color.remove(name);
		color.put(name,nc);
		exc.add(nc);
		return true;
	}
	
	// recreates the scoreboard objective, rebuilding it from the current teams unless dropped
	public void resetBoard(RELOAD state)
	{
		// kill the old board
		objective.unregister();
		// create our scoreboard objective
		objective = plugin.sbMain.registerNewObjective("Team Kills", "Kills");
		// set its name
		objective.setDisplayName(ChatColor.UNDERLINE + "Kills");
		// set its direction
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		// build new color list
		exc = new ArrayList<ChatColor>(Arrays.asList(def));
		// blank color list
		color = new HashMap<String,ChatColor>();
		// rebuild the boards on the fly
		if (state != RELOAD.DROP) // RESET or REBUILD
		{
			// reset board to current teams
			for (Team t : plugin.sbMain.getTeams())
			{
				// Each current team gets a new colour and a zero score, so kills counted before
				// the reset are not carried over.
				color.put(t.getDisplayName(), getNext());
				Score s = objective.getScore(Bukkit.getOfflinePlayer(color.get(t.getDisplayName())+t.getDisplayName()));
				s.setScore(0);
			}
		}
	}
	
	// changes team name and score info
	public void chageTeamName(String old, String name)
	{
		// get the score under the old team name
		Score o = objective.getScore(Bukkit.getOfflinePlayer(color.get(old)+old));
		// get the score under the new team name
		Score n = objective.getScore(Bukkit.getOfflinePlayer(color.get(old)+name));
		// The old score is read before resetScores clears the old entry; the renamed team keeps
		// its colour.
		n.setScore(o.getScore()); // carry over the team kills 
		plugin.sbMain.resetScores( Bukkit.getOfflinePlayer(color.get(old)+old) );
		color.put(name, color.get(old)); // new named team keeps the old colour
		color.remove(old); // remove old team entry
	}
}
