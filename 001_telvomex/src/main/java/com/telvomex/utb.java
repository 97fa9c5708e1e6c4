package com.telvomex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

/**
 * Plugin entry point: routes commands and owns the main scoreboard that the kill board and team
 * config both use.
 */
public class utb extends JavaPlugin {
	
	// often called sub plugins with more dynamic features
	public utbKillBoard killboard; // team kill keeping class - listens to event
	private utbTeamConfig teamconfig; 
	
	// Bukkit objects
	private ScoreboardManager sbMgr; // Main Bukkit Scoreboard Manager
	private PluginManager pm;
	public Scoreboard sbMain; // The Main Scoreboard

	// plugin specific config
	public VERSION comp; // Holds version information used to keep Backwards compatibility but still use new features.  

	@Override
	public void onEnable()
	{
        // let console user know we started
		getLogger().info("UHC Team Builder Enabled");
		// set compatibility version
		if (!setCompatability())
		{ // if we dont kn0w what it is default to 1.5.2
			// setCompatability returns false for 1.x releases from 1.7 on, so those run as C152 as
			// well.
			getLogger().info("WARNING: unable to detect version, setting 1.5.2 compatability");
			comp = VERSION.C152;
		}
		getLogger().info("Compatability Set: " + comp.toString()); 
    	
		sbMgr = Bukkit.getScoreboardManager();
		if (comp != VERSION.C147) // Only load if were not running 1.4.7 
		{
			pm = this.getServer().getPluginManager();
		}
    	sbMain = sbMgr.getMainScoreboard();		
		
		//initialize configuration file
        saveDefaultConfig();
		
        // Initialize shared classes
		teamconfig = new utbTeamConfig(this, false);
		// Must come after sbMain is set: the constructor reads plugin.sbMain to fetch or register
		// the "Team Kills" objective.
		killboard = new utbKillBoard(this);
		// Add killboard to list, where the plugin manager was loaded above
		if (comp != VERSION.C147)
			pm.registerEvents(killboard, this);
	}
	
	/**
	 * Returning false makes Bukkit reply with the command's usage text, so each error path sends
	 * its own message and then returns false.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("TeamBuilder")) // Team Builder Command 
		{ 
			return TeamBuilder(sender,args);
		} 
		else if (cmd.getName().equalsIgnoreCase("TeamName")) // TeamName Command
		{
			return TeamName(sender,args);
		} 
		else if (cmd.getName().equalsIgnoreCase("OpTeamName")) // OpTeamName Command
		{
			return OpTeamName(sender,args);
		} 
		else if (cmd.getName().equalsIgnoreCase("UTBConfig")) // UHC Team Builder Config Command
		{
			return UTBConfig(sender,args);
		}
		else if (cmd.getName().equalsIgnoreCase("TM")) // Team Msg Command
		{
			return TeamMsg(sender,args);
		}
		else if (cmd.getName().equalsIgnoreCase("TeamColor"))
		{
			// Only the TeamColour spelling changes a colour; this one just answers.
			sender.sendMessage("Colour!");
			return true;
		}
		else if (cmd.getName().equalsIgnoreCase("TeamColour"))
		{
			if (!CommandPermissions(sender,"teamcolour")) // Check Command Permissions first
			{ 
				sender.sendMessage("Error: You do not have permissions to run this command");
				return false;
			}			
			return killboard.TeamColour(sender, args);
		}
		return false;
	}
	
	/**
	 * Sends the joined arguments to every member of the sender's team on the main scoreboard,
	 * tagged with the team display name and the sender name.
	 */
	public boolean TeamMsg(CommandSender sender, String[] args)
	{
		if (!CommandPermissions(sender,"tm")) // Check Command Permissions first
		{ 
			sender.sendMessage("Error: You do not have permissions to run this command");
			return false;
		}
		Team target = sender instanceof Player ? sbMain.getPlayerTeam((Player) sender) : null;
		if (target == null)
		{
			sender.sendMessage("Error: You are not on a team");
			return false;
		}
		else 
		{ 
			if (args.length < 1 || args[0].length() < 1)
			{
				sender.sendMessage("Error: No message");
				return false;
			}
			Set<OfflinePlayer> members = target.getPlayers();
			if (members.size() == 0)
			{ // should never happen
				sender.sendMessage("Odd no players in the team you were just found in");
				return false;
			}

			// Each word gets a trailing space: args {"go","north"} give "go north " and the line
			// "[Team 1][name]go north ".
			String msg = "";
			for (String s : args)
			{
				msg += s + " ";
			}
			// loops through players; members who are offline are skipped
			for (OfflinePlayer p : members)
			{
				if (p.getPlayer() != null)
					p.getPlayer().sendMessage("[" + target.getDisplayName() + "][" + sender.getName() + "]" + msg);
			}
		}
		return true;
	}
	
	public boolean CheckName(CommandSender sender, String name)
	{
		// setPrefix appends ": ", so a 14 character name makes a 16 character prefix, the
		// scoreboard limit; names of 10 to 14 characters only warn.
		if (name.length() > 14) 
		{ // the name is used as prefix with ": " appended, so more than 14 characters is an error
			sender.sendMessage("Error: Team name is too long, due to scoreboard limit, please enter only 14 characters");
			return false;
		} 
		else if (name.length() > 9)
		{ // shorter name issued warning though
			sender.sendMessage("Warning: Recommended team name length is 9 or less characters");
			// not necessary to return false here.  at end we return true basically only false if Error is thrown
		}
			
		return true;
	}
	
	/**
	 * Changes only the display name and prefix; the registered team name stays. Returns false when
	 * the player has no team on the main scoreboard.
	 */
	private boolean ChangeName(Player target, String name)
	{
		// gets the team your on
		Team bTeam = sbMain.getPlayerTeam(target); 
		if (bTeam != null)
		{
			// simple renames 'display name' for the team
			String tmp = bTeam.getDisplayName();
			bTeam.setDisplayName(name);
			bTeam.setPrefix(name+": ");
			// Passes the display name read before setDisplayName, because the kill board keys its
			// entries by the old display name.
			killboard.chageTeamName(tmp,name);
			this.getServer().broadcastMessage(tmp+" changed there team name to "+name);
			return true;
		}
		else
			return false;
	}
	
	// used to abstract Command Permissions usage
	private boolean CommandPermissions(CommandSender sender, String path)
	{		
		// we first check is this command to be issued by the console?
		String console = this.getConfig().getString(path+".console");
		// Reads path.console, path.level and path.users from config.yml. With console true the
		// console passes at once and players still go through the level checks; otherwise any
		// sender that is not a player is refused.
		if (console.equalsIgnoreCase("true"))
		{ // for console commands we don't care about what the check levels are we only care were only on if it is at console
			if (sender instanceof ConsoleCommandSender)
			{ // duh of course your on I'm on the console
				return true;
			}
		}
		else if (!(sender instanceof Player))
		{ // deny console, silly console you should know better then to be up to tricks
			sender.sendMessage("Error: Only Players with permission can use this UHC Team Builder Command");
			return false;
		}

		// while possible it would be nicer to have mixed+console very unlikely thats bad for this since we asume level does not override
		// level permissions
		String level = this.getConfig().getString(path+".level");

		// Levels: op admits ops, userlist admits listed names, mixed admits either, everyone
		// admits all; any other value denies.
		if ((level.equalsIgnoreCase("op") || level.equalsIgnoreCase("mixed")) && sender.isOp())
		{ // this will keep ops exclusively from the rest of the users
			return true;
		} 
		else if (level.equalsIgnoreCase("userlist") // this item mixes with mixed when user is op but more doesn't have to be oped to be controlled by userlist
				|| level.equalsIgnoreCase("mixed"))
		{
			List<String> users = this.getConfig().getStringList(path+".users"); // get users
			for (int i = 0; i < users.size(); i++) // convert to lowercase
			{
				users.set(i, users.get(i).toLowerCase()); // so the match below ignores case
			}
			if (users.contains(sender.getName().toLowerCase())) // match user 
			{
				return true;
			} // fall through to deny is by default
		}
		if (level.equalsIgnoreCase("everyone"))
		{ // flat out lets anyone with access to command to do it.
			return true;
		}
		
		return false; // anything that returns false here was denied access
	}
	
	/**
	 * Subcommands: file rebuilds teams from team.yml, save writes the current teams to it, random
	 * deals online players into teams of the given size.
	 */
	private boolean TeamBuilder(CommandSender sender, String[] args) {
		// Permission Check
		int teamsize = 0;
		if (!CommandPermissions(sender,"teambuilder")) 
		{ // Permission Issue
			sender.sendMessage("Error: You do not have permissions to run this command");
			return false;
		}
		if (args.length < 1)
		{
			sender.sendMessage("Error: Invalid # of Arguments");
			return false;
		}
		
		if (args[0].equalsIgnoreCase("file"))
		{ 
			if (args.length != 1)
			{
				sender.sendMessage("Error: Invalid # of Arguments");
				return false;
			}
			
			// The board is dropped before buildteams, which adds a fresh kill entry and colour for
			// each team it registers.
			killboard.resetBoard(RELOAD.DROP);
			teamconfig.reloadconfig(); // Reloads Configuration from disk
			teamconfig.buildteams(sender);
			teamconfig.groupteams();
			sender.sendMessage("TeamBuilder is Done");
			return true;
		}
		else if (args[0].equalsIgnoreCase("save"))
		{
			if (args.length != 1)
			{
				sender.sendMessage("Error: Invalid # of Arguments");
				return false;
			}

			// A blank config skips reading team.yml; saveteams clears it and writes the
			// scoreboard's teams.
			teamconfig = new utbTeamConfig(this, true);
			
			if (teamconfig.saveteams())
			{
				sender.sendMessage("Team Configuration Saved");
				return true;
			} else 
			{
				sender.sendMessage("Error: Unable to save team configuration");
				return false;
			}
		}
		else if (args[0].equalsIgnoreCase("random"))		
		{ // random teams builder mode
			if (args.length != 2)
			{
				sender.sendMessage("Error: Invalid # of Arguments");
				return false;
			} // get team size
			try { teamsize = Integer.parseInt(args[1]); }
			catch (Exception e) 
			{ // must be a number here
				sender.sendMessage("Error: Team size should be a number");
				return false;
			}
			if (teamsize <= 0)
			{
				sender.sendMessage("Does it really make sense to have a team size that is not greater then 0?");
				return false;
			}
			
			// the console has no world of its own and takes the first one
			World w = sender instanceof Player ? ((Player) sender).getWorld() : this.getServer().getWorlds().get(0);
			// get all online players
			ArrayList<Player> players = new ArrayList<Player>(Arrays.asList(this.getServer().getOnlinePlayers()));
			// get the list of excluded users from the server
			List<String> exclude = this.getConfig().getStringList("exclude");
			if (players.size() <= 0)
			{
				sender.sendMessage("Error: No players online");
				return false;
			}
			// test for players that are not going to show up
			Player test = players.get(0);
			// Visibility is judged from the first online player; the check after the loop covers
			// that player from the last player's view.
			for (Player p : players)
			{ // server should do this but for some reason it does not realize that players have disabled invisibility
				if (p.hasPotionEffect(PotionEffectType.INVISIBILITY))
				{
					// Names collected here are resolved with getPlayer below; a name with no
					// online match gives null and removes nothing.
					exclude.add(p.getDisplayName());
				} // we test for the players canSeeMethod here instead.  not fool proof but gets around server for the most part
				else if (!test.canSee(p))
				{
					exclude.add(p.getDisplayName());
				}
			}
			if (!players.get(players.size()-1).canSee(test))
			{
				exclude.add(players.get(players.size()-1).getDisplayName());
			}
			// here we exclude users from the list we dont wan't on teams
			if (exclude.size() != 0)
			{
				for (String name : exclude)
				{
					Player p = this.getServer().getPlayer(name);
					if (players.contains(p))
					{
						players.remove(p);
					}
				}
			}
			if (players.size() <= 0)
			{
				sender.sendMessage("Error: Server returned player list with excluded players it has 0 entries");
				return false;
			}
			// check teamsize here
			if (teamsize > players.size()) {
				sender.sendMessage("Error: Invalid Teamsize");
				return false;
			}
			// number of teams is player/ #of players per team 
			int teams = players.size() / teamsize; 
			// Integer division: 9 players with size 3 give 3 teams of 3. The grid fills column by
			// column, position 0 of every team before position 1.
			Player[][] tPlayers = new Player[teams][teamsize];
			// generate random team builds
			Random gen = new Random();
			// counters first is team then player counter
			int t = 0, p = 0;
			// A pass where t is past the last team only wraps to the next position and draws no
			// player; players left over once every team is full stay off the teams.
			do {
				if (t > (teams-1)) 
				{ // switch to the second row of team 
					t = 0; 
					p++;
				} 
				else
				{
					// generate random player and put him on the list
					int i = gen.nextInt(players.size()); // unsafe should always be rechecked before use is called players size can be 0 that results in a crash
					getLogger().info("Adding "+players.get(i) + " to Team "+t+" Position "+p);
					tPlayers[t][p] = players.get(i); // get the player put him into the list
					players.remove(i); // remove player from pool
					t++; // increment team counter					
				}
			} while (players.size() > 0 && p < teamsize); // until they are used up or every team is full

			// reset the board, once the team size is accepted
			killboard.resetBoard(RELOAD.DROP);
			// unregister current teams
			for (Team item : sbMain.getTeams())
			{
				// Every team on the main scoreboard is removed, not only ones built here.
				item.unregister();
			}
			// register teams
			for (int c = 0; c < teams; c++)
			{ 				
				// Registered name and prefix both read "Team N" with N from 1. The kill board
				// entry is keyed by the display name, which ChangeName later passes as the old
				// name.
				Team nTeam = sbMain.registerNewTeam("Team " + (c +1));
				nTeam.setPrefix("Team "+(c+1)+": ");
				nTeam.setAllowFriendlyFire(true);
				// add team to the kill board
				killboard.newTeam(nTeam.getDisplayName());
				for (int i = 0; i < teamsize; i++)
				{
					nTeam.addPlayer(tPlayers[c][i]);
					if (i != 0) { // the other members get moved to the first member of the team
						Location loc = tPlayers[c][0].getLocation(); // get location
						loc.setY(w.getHighestBlockYAt(loc)+3); // slightly above to prevent suffocating
						tPlayers[c][i].teleport(loc); // move to the central team
					}
					else { 
						// first guy gets a sign with the team name placed beside him
						Location loc = tPlayers[c][0].getLocation();
						// The sign goes one block toward negative X at the first member's feet
						// height and replaces whatever block is there.
						loc.setX(loc.getX()-1);
						Block sign = tPlayers[c][0].getWorld().getBlockAt(loc);
						sign.setType(Material.SIGN_POST);
						Sign state = (Sign) sign.getState();
						state.setLine(0, nTeam.getDisplayName());
						// Forced update writes the sign text even though the block type was just
						// changed.
						state.update(true);
					}
				}
			}
			sender.sendMessage("TeamBuilder is Done");
			return true;			
		}
		else 
		{
			sender.sendMessage("Error unreconizeed command");
			return false;
		}
	}
	
	private boolean TeamName(CommandSender sender, String[] args) {
		// Permission Check

		if (!CommandPermissions(sender,"teamname")) // Check Command Permissions first
		{ 
			sender.sendMessage("Error: You do not have permissions to run this command");
			return false;
		}
		if (args.length != 1)
		{
			sender.sendMessage("Error: Invalid # of Arguments");
			return false;
		}
		if ( !CheckName(sender, args[0]) ) { return false; } // Name Check
		if (sender instanceof Player && ChangeName((Player)sender,args[0]))
		{
			sender.sendMessage("Team name change complete");
			return true;
		} else 
		{ // you could not find a team to change names for 
			sender.sendMessage("Error: You are not a member of a team, has TeamBuilder been run?");
			return false;
		}
	}

	/**
	 * args[0] is the player name and args[1] the new team name; the name is checked before the
	 * player is looked up.
	 */
	private boolean OpTeamName(CommandSender sender, String[] args) {
		// Permission Check		
		
		if (!CommandPermissions(sender,"opteamname")) // Check Command Permissions first
		{ 
			sender.sendMessage("Error: You do not have permissions to run this command");
			return false;
		}
		if (args.length != 2)
		{
			sender.sendMessage("Error: Invalid # of Arguments");
			return false;
		}
		if ( !CheckName(sender,args[1]) ) { return false; } // Name Check
		// get target 
		Player target = this.getServer().getPlayer(args[0]);
		// check if user exists
		if (target == null)
		{
			sender.sendMessage("Error: Player does not exist");
			return false;
		}
		// do the name change 
		if (ChangeName(target,args[1]))
		{
			sender.sendMessage("Team name change complete");
			return true;
		}
		else
		{ // not on a team
			sender.sendMessage("Error: You are not a member of a team, has TeamBuilder been run?");
			return false;
		}

	}

	private boolean UTBConfig(CommandSender sender, String[] args) {
		if (!CommandPermissions(sender,"utbconfig")) // Check Command Permissions first
		{ 
			sender.sendMessage("Error: You do not have permissions to run this command");
			return false;
		}
		if (args.length > 2 || args.length < 1)
		{
			sender.sendMessage("Error: Invalid # of Arguments");
			return false;
		}
		if (args[0].equalsIgnoreCase("reload")) { // plugin reload
			if (args.length != 1) // check our arguments 
			{
				sender.sendMessage("Error: Invalid # of Arguments");
				return false;
			}
			// Reloads config.yml only; team.yml is read again by TeamBuilder file.
			this.reloadConfig(); // just reloads from disk no plugin complete restart
			sender.sendMessage("UHC Team Builder configuration reloaded");
			return true;			
		} 
		else if (args[0].equalsIgnoreCase("killboard")) { // kill board reset
			if (args.length != 2) // check our arguments 
			{
				sender.sendMessage("Error: Invalid # of Arguments");
				return false;
			}
			// drop clears the board; reset rebuilds zeroed entries with new colours for the
			// current teams. Neither path sends a reply.
			if (args[1].equalsIgnoreCase("drop")) 
			{
				killboard.resetBoard(RELOAD.DROP);
				return true;
			} 
			else if(args[1].equalsIgnoreCase("reset")) // rebuilds the board from the current teams
			{
				killboard.resetBoard(RELOAD.RESET);
				return true;
			} 
			else 
			{ 	
				sender.sendMessage("Error: Unkown command, please check command arguement");
				return false;
			}
		}
		else
		{ 
			sender.sendMessage("Error: Unkown command, please check command arguement");
			return false;
		}
	}
	// detects the server version; 1.5.1 is treated like 1.4.7
	private boolean setCompatability()
	{
		// get our version, for know we just need the numbers before the first -
		String buffer = this.getServer().getBukkitVersion();
		// getBukkitVersion looks like "1.5.2-R1.0": the part before the first dash splits into
		// "1", "5", "2".
		String[] ver = buffer.split("-");
		// ver[0] now holds our version string
		String[] nums = ver[0].split("\\."); // regex needs the escaped dot
		// brak version up on . 
		// debug output
		getLogger().info("Version String: " + buffer);
		// easy check, should never see a version smaller then 1... if this is the something is wrong
		if ( Integer.parseInt( nums[0] ) < 1) {
			comp = VERSION.C147;
			return true;
		}
		else if ( Integer.parseInt( nums[0] ) == 1 ) { // if it is 1 which is most common then we need to go deeper
			// 1.x below 1.5, and 1.5.1, map to C147; other 1.5 releases and 1.6 map to C152.
			if ( Integer.parseInt( nums[1] ) < 5 ) {
				comp = VERSION.C147;
				return true;
			}
			else if ( Integer.parseInt( nums[1] ) == 5 ) {
				if ( Integer.parseInt( nums[2]) == 1 ) {
					comp = VERSION.C147;
					return true;
				} else {
					//just do 1.5.2 for now
					comp = VERSION.C152;
					return true;
				}
			} else if ( Integer.parseInt( nums[1] ) == 6 ) { 
				// just do 1.5.2 for now
				comp = VERSION.C152;
				return true;
			}
			
		} else if ( Integer.parseInt( nums[0] ) > 1 ) {
			// just do 1.5.2 for now
			comp = VERSION.C152;
			return true;
		}
		
		// unknown version
		return false;
	}
}
