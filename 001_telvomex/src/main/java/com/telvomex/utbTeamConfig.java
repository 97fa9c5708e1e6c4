package com.telvomex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;

//keeps track of team information
public class utbTeamConfig extends YamlConfiguration {
	/**
	 * team.yml in the plugin data folder holds "teams: N" and sections team1 to teamN, each with a
	 * name and a players list of names.
	 */
	private String fName = "team.yml";
	private File file; // save/load file
	private utb plugin;
	private int numteams; // number of teams in the file
	
	public utbTeamConfig(utb in, boolean blank)
	{
		plugin = in;
		// set the name of the data storage file
		file = new File(plugin.getDataFolder(), fName);
		// report load action to console
		plugin.getLogger().info("Loading TeamBuilder Config");
		// load 
		if (!blank && !reloadconfig()) 
		{
			plugin.getLogger().info("Warning: Unable to load team config file, trying to write default");
			// saveResource copies the team.yml bundled in the jar; false leaves an existing file
			// in place.
			plugin.saveResource(fName, false);
		}
	}
	
	public boolean reloadconfig()
	{
		if (file != null) {
			try {
				this.load(file);
				return true;
			}
			catch (Exception e) // could not read file specifically
			{
				return false;
			}
		}
		
		return false;
	}

	// saves team config
	public boolean saveteams()
	{
		// Clearing first keeps sections from an earlier, larger team count out of the saved file.
		try { this.loadFromString(""); } // clear memory
		catch (Exception e) { return false; } // if loading from this string fails
		// get list of teams
		Set<Team> teams = plugin.sbMain.getTeams();
		// set the number of teams
		this.set("teams", teams.size());
		// # of teams total
		int i = 0;
		for (Team t : teams)
		{ // counters
			List<String> players = new ArrayList<String>();
			i++;
			// Sections are numbered from 1, matching the "team"+(i+1) keys buildteams reads.
			String path = "team" + i; // path to team in file
			this.set(path+".name", t.getDisplayName());
			// get players from scoreboard
			for(OfflinePlayer p : t.getPlayers())
			{
				players.add(p.getName());
			}
			this.set(path+".players", players);
		}
		
		try { this.save(file); } // write to file
		catch (Exception e)
		{
			return false;
		}
		return true;
	}	
	
	public void buildteams(CommandSender sender) {
		// number of teams
		this.numteams = this.getInt("teams");
		// counter
		int c = 1;
			
		// unregister current teams
		for (Team item : plugin.sbMain.getTeams())
		{
			item.unregister();
		}
		
		// numteams comes from the teams key; a missing key gives 0, and then only the
		// unregistering above takes effect.
		for (int i = 0; i < numteams; i++) 
		{
			String cur = "team"+(i+1);
			String name = this.getString(cur+".name");
			// check the team name is valid for the scoreboard
			if (!plugin.CheckName(sender,name)) // as long as the code returns true we may add the team
			{
				// Only replaced names use c, so the first invalid name becomes Team 1 and the
				// second Team 2.
				sender.sendMessage("Warning team name [" + name +"] invalid, overriding");
				// fix bad team name
				name = "Team " + c;
				c++; // next team number
			}
			// register team 
			Team buffer = plugin.sbMain.registerNewTeam(name);
			// add team to the kill board
			plugin.killboard.newTeam(name);
			// add prefix
			buffer.setPrefix(name+": ");
			// get the string list for team players
			List<String> players = this.getStringList(cur+".players");
			
			// loop through all item
			for (String item : players)
			{
				// get user
				Player p = plugin.getServer().getPlayer(item);
				// Only players online now are added; the rest are logged and skipped.
				if (p != null)
				{ // add user if not null
					buffer.addPlayer(p);
				}
				else 
				{
					plugin.getLogger().info("Warning unable to add a player "+item + " to "+ cur);
				}
			}
		}
	}

	public void groupteams()
	{
		// The first member in set order is the anchor: the sign goes beside them and the others
		// are teleported to them.
		Set<Team> teams = plugin.sbMain.getTeams(); // get team list
		// the first player of each team gets the sign, the rest are teleported to him
		for (Team t : teams)
		{
			Location cur = null;
			// loop through our players
			Set<OfflinePlayer> players = t.getPlayers();
			for (OfflinePlayer p : players) 
			{ 
				if (cur == null) 
				{ // this will be the first dude, cuz cur is set to null by default
					cur = ((Player) p).getLocation(); // default first guy should be position of sign
					// the sign is placed from a copy, so later members land on the first player
					Location loc = cur.clone();
					loc.setX(loc.getX()-1); // set to the side of the player
					Block sign = ((Player) p).getWorld().getBlockAt(loc); // creates a sign at our new location
					sign.setType(Material.SIGN_POST); 
					Sign state = (Sign) sign.getState();
					state.setLine(0, t.getDisplayName()); // writes the team name on the sign
					state.update(true); // spawn the sign
				}
				else 
				{
					Location loc = cur;
					// set y to 3 above the highest block so we don't suffocate
					loc.setY(((Player) p).getWorld().getHighestBlockYAt(loc)+3);
					((Player)p).teleport(loc); // teleport them to the first player of the team
				}
			}
		}
	}
}
