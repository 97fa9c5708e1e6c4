// Stand-in for the Bukkit API: the base of a plug-in, with its data folder, config.yml and logger
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A plug-in base with a data folder, config.yml and a name-prefixed logger, but without Bukkit's
 * default-config handling.
 */
public abstract class JavaPlugin
{
	private Server server;
	private File dataFolder;
	private URLClassLoader loader; // holds the plug-in's own files
	private final Logger logger = Logger.getAnonymousLogger();
	private FileConfiguration config;

	// called by the server that loads the plug-in, before onEnable
	public void init(Server server, String name, File dataFolder, URLClassLoader loader)
	{
		this.server = server;
		this.dataFolder = dataFolder;
		this.loader = loader;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler()
		{
			public void publish(LogRecord r)
			{
				System.out.println("[" + name + "] " + r.getMessage());
				if (r.getThrown() != null)
					r.getThrown().printStackTrace(System.out);
			}
			public void flush() {}
			public void close() {}
		});
	}

	public void onEnable() {}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) { return false; }

	public Logger getLogger() { return logger; }
	public Server getServer() { return server; }
	public File getDataFolder() { return dataFolder; }

	public FileConfiguration getConfig()
	{
		if (config == null)
			reloadConfig();
		return config;
	}

	/**
	 * Unlike Bukkit, the bundled config.yml is never set as defaults, so missing keys get no
	 * fallback values.
	 */
	public void reloadConfig()
	{
		config = new YamlConfiguration();
		try { config.load(new File(dataFolder, "config.yml")); }
		catch (IOException e) { logger.log(Level.SEVERE, "Cannot load config.yml", e); }
	}

	public void saveDefaultConfig() { saveResource("config.yml", false); }

	// copies a file bundled with the plug-in into the data folder
	public void saveResource(String name, boolean replace)
	{
		URL url = loader.findResource(name);
		if (url == null)
			throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found");
		File out = new File(dataFolder, name);
		// An existing file is kept silently here, whereas Bukkit logs a warning in that case.
		if (out.exists() && !replace)
			return;
		out.getParentFile().mkdirs();
		try (InputStream in = url.openStream()) { Files.write(out.toPath(), in.readAllBytes()); }
		catch (IOException e) { logger.log(Level.SEVERE, "Could not save " + name, e); }
	}
}
