// Stand-in for a Minecraft server running the Bukkit API, not a real one: one flat world, players
// that come online by console line, plug-ins loaded from their jars, commands typed at the console
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class Server
{
	private final File plugins; // data folders go under it
	private final String version;
	private final World world = new World();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>(); // lower case name -> player
	private final Map<String, Command> commands = new LinkedHashMap<String, Command>(); // lower case name -> command
	private final PluginManager pluginManager = new PluginManager();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender(this);

	public Server(File plugins, String version)
	{
		this.plugins = plugins;
		this.version = version;
		Bukkit.server = this;
	}

	// usage: Server PLUGIN.jar ...; then console lines on standard input
	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("plugins"), "1.6.4-R2.0");
		for (String jar : args)
			server.load(new File(jar));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.line(line))
			;
	}

	// loads a plug-in jar or classes folder as plugin.yml describes it, then enables it
	public JavaPlugin load(File file) throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, Server.class.getClassLoader());
		YamlConfiguration description = new YamlConfiguration();
		try (InputStream in = loader.findResource("plugin.yml").openStream())
		{
			description.loadFromString(new String(in.readAllBytes(), "UTF-8"));
		}
		String name = description.getString("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(plugins, name), loader);
		if (description.get("commands") instanceof Map)
			for (Object c : ((Map<?, ?>) description.get("commands")).keySet())
				commands.put(c.toString().toLowerCase(), new Command(c.toString(), description.getString("commands." + c + ".usage"), plugin));
		System.out.println("[Server] Enabling " + name);
		// Only onEnable is called. Bukkit calls onLoad before it, and this stub never disables a
		// plug-in.
		plugin.onEnable();
		return plugin;
	}

	// one console line; false once the server stops
	public boolean line(String line)
	{
		// The words join, as, quit, kill, board and stop are this stub's own controls, not server
		// commands. Kill only sets the victim's killer and fires a death event, and stop just ends
		// main's loop. Any failure is printed and the line is dropped.
		String[] w = line.trim().split("\\s+");
		try
		{
			if (w[0].equals("stop"))
				return false;
			else if (w[0].equals("join"))
				join(w[1], w.length > 2 && w[2].equalsIgnoreCase("op"));
			else if (w[0].equals("as"))
				dispatch(getPlayer(w[1]), line.trim().split("\\s+", 3)[2]);
			else if (w[0].equals("quit"))
				players.remove(w[1].toLowerCase());
			else if (w[0].equals("kill"))
			{
				getPlayer(w[2]).killer = getPlayer(w[1]);
				pluginManager.callEvent(new EntityDeathEvent(getPlayer(w[2])));
			}
			else if (w[0].equals("board"))
				board();
			else if (!w[0].isEmpty())
				dispatch(console, line);
		}
		catch (Exception e)
		{
			System.out.println("[Server] Cannot do '" + line + "': " + e);
		}
		return true;
	}

	public void dispatch(CommandSender sender, String line)
	{
		String[] w = line.trim().replaceFirst("^/", "").split("\\s+");
		Command cmd = commands.get(w[0].toLowerCase());
		if (cmd == null)
		{
			sender.sendMessage("Unknown command. Type \"help\" for help.");
			return;
		}
		try
		{
			if (!cmd.plugin.onCommand(sender, cmd, w[0], Arrays.copyOfRange(w, 1, w.length)))
				sender.sendMessage(cmd.usage.replace("<command>", w[0]));
		}
		catch (Throwable e)
		{
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			System.out.println("[Server] Unhandled exception executing command '" + w[0] + "'");
			e.printStackTrace(System.out);
		}
	}

	// comes online on the ground at a spawn point of its own
	public Player join(String name, boolean op)
	{
		// There is no shared world spawn: each joiner gets x of 8 times the number online before
		// it, y GROUND and z 0.
		Location spawn = new Location(world, players.size() * 8, World.GROUND, 0);
		Player p = new Player(this, name, op, spawn);
		players.put(name.toLowerCase(), p);
		System.out.println("[Server] " + name + " joined the game at " + spawn);
		return p;
	}

	private void board()
	{
		for (Team t : scoreboardManager.getMainScoreboard().getTeams())
		{
			StringBuilder members = new StringBuilder();
			for (OfflinePlayer p : t.getPlayers())
				members.append(' ').append(p.getName());
			System.out.println("[Board] team " + t.getName() + " '" + t.getDisplayName() + "' prefix '" + t.getPrefix() + "':" + members);
		}
		Objective sidebar = scoreboardManager.getMainScoreboard().getObjective(DisplaySlot.SIDEBAR);
		if (sidebar != null)
		{
			System.out.println("[Board] sidebar " + sidebar.getDisplayName());
			for (Map.Entry<String, Integer> e : sidebar.scores.entrySet())
				System.out.println("[Board]   " + e.getKey() + ": " + e.getValue());
		}
		for (Player p : players.values())
			System.out.println("[Board] " + p.getName() + " at " + p.getLocation());
		for (Map.Entry<String, String[]> s : world.signs.entrySet())
			System.out.println("[Board] sign at " + s.getKey() + ": " + String.join(" | ", s.getValue()));
	}

	public String getBukkitVersion() { return version; }
	public Player[] getOnlinePlayers() { return players.values().toArray(new Player[0]); }
	public World getWorld(String name) { return name.equals("world") ? world : null; }
	public List<World> getWorlds() { return Arrays.asList(world); }
	public PluginManager getPluginManager() { return pluginManager; }
	public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
	public ConsoleCommandSender getConsoleSender() { return console; }

	// online player by name, ignoring case
	public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

	public OfflinePlayer getOfflinePlayer(String name)
	{
		Player p = getPlayer(name);
		return p != null ? p : () -> name;
	}

	public void broadcastMessage(String message)
	{
		for (Player p : players.values())
			p.sendMessage(message);
		console.sendMessage(message);
	}
}
