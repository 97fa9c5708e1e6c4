// Stand-in for the Bukkit API: the server console; its messages go to standard output
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender
{
	private final Server server;
	public final List<String> messages = new ArrayList<String>(); // all it was sent

	public ConsoleCommandSender(Server server) { this.server = server; }

	public void sendMessage(String message)
	{
		messages.add(message);
		System.out.println("[to CONSOLE] " + message);
	}

	public String getName() { return "CONSOLE"; }

	public boolean isOp() { return true; }

	public Server getServer() { return server; }
}
