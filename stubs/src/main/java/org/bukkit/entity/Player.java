// Stand-in for the Bukkit API: an online player; what it is sent is kept and printed with its name
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffectType;

public class Player implements OfflinePlayer, CommandSender, LivingEntity
{
	private final Server server;
	private final String name;
	private final boolean op;
	private Location location;
	public Player killer; // who killed it last
	public final Set<PotionEffectType> effects = new HashSet<PotionEffectType>();
	public final Set<Player> hidden = new HashSet<Player>(); // players it can't see
	public final List<String> messages = new ArrayList<String>(); // all it was sent

	public Player(Server server, String name, boolean op, Location location)
	{
		this.server = server;
		this.name = name;
		this.op = op;
		this.location = location;
	}

	public String getName() { return name; }
	public String getDisplayName() { return name; }
	public boolean isOp() { return op; }
	public Server getServer() { return server; }
	public Player getKiller() { return killer; }
	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return location.clone(); }
	/**
	 * Visibility comes only from the public hidden set, which tests fill directly. No hidePlayer
	 * call feeds it.
	 */
	public boolean canSee(Player p) { return !hidden.contains(p); }
	public boolean hasPotionEffect(PotionEffectType type) { return effects.contains(type); }

	/**
	 * Always succeeds, while Bukkit's teleport can return false.
	 */
	public boolean teleport(Location l)
	{
		location = l.clone();
		return true;
	}

	@Override
	public String toString() { return "Player{name=" + name + "}"; }

	public void sendMessage(String message)
	{
		messages.add(message);
		System.out.println("[to " + name + "] " + message);
	}
}
