package com.telvomex;

import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

//Pre-generates chunks in a square area and optionally walls it with bedrock
public class ucp extends JavaPlugin
{
	
	//Command function
	//Arguments:
	//[0] - world name
	//[1] - radius to spawn
	//[2] - x center
	//[3] - z center
	//[4] - draw border? ("true" to draw)
	//[5] - force (do despite players on)
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		//Error check console
		if(!(sender instanceof ConsoleCommandSender))
		{
			// Only players are refused. Any other non-console sender is logged and then runs the
			// command.
			if(sender instanceof Player)
			{
				sender.sendMessage("Error: This command can only be run by the console");
				return false;
			}
			else
			{
				this.getLogger().info("Error: Only console can run");
			}
		}
		
		//Chunk pre-loader, args: world name, radius, x pos, z pos, border, force
		if(cmd.getName().equalsIgnoreCase("ChunkPreloader"))
		{
			int r_min;
			int x_pos;
			int z_pos;
			
			if(args.length > 6 || args.length < 5)
			{
				this.getLogger().info("Error incorrect number of arguments");
				return false;
			}
			
			// While players are online, the command needs a sixth argument equal to "force".
			if(sender.getServer().getOnlinePlayers().length != 0 && (args.length < 6 || !args[5].equalsIgnoreCase("force")))
			{
				this.getLogger().info("Warning please do not run this command while players are logged in, please use force if you wish to ignore this");
				return false;
			}
			
			try
			{
				r_min = Integer.parseInt(args[1]);
				x_pos = Integer.parseInt(args[2]);
				z_pos = Integer.parseInt(args[3]);
			}
			
			catch(Exception e)
			{
				this.getLogger().info("Error invalid argument types");
				return false;
			}
			
			if(!this.loadChunks(args[0], r_min, x_pos, z_pos))
				return false;
			
			// Any value other than "true" skips the border.
			if(args[4].equalsIgnoreCase("true"))
			{
				try
				{
					// An interrupt here is swallowed and the border is still drawn.
					Thread.sleep(1500);
				}
				catch(Exception e)
				{}
				this.getLogger().info("Spawning border");
				this.spawnBorders(args[0], r_min, x_pos, z_pos);
				this.getLogger().info("Finished border");
			}
			
			return true;
		}
		return false;
		
	}
	
	//Load chunks
	public boolean loadChunks(String s_World, int r_min, int x_pos, int z_pos)
	{     
		World c_world = this.getServer().getWorld(s_World);
		ArrayList<Chunk> loaded = new ArrayList<Chunk>();
		if(c_world == null)
		{
			this.getLogger().info("Error world does not exist");
			return false;
		}
		
		Chunk chunk;
		
		int minX = x_pos - 1 - r_min;
		int maxX = x_pos + 17 + r_min;
		int minZ = z_pos - 1 - r_min;
		int maxZ = z_pos + 17 + r_min;
		String début = new Date().toString();
		int erreur = 0;
		int total = 0;
		
	    Logger log = this.getLogger();
	    
		for (int x = minX; x < maxX; x += 16)
		{
			log.info("Generating Chunks for X: " + x + " Z: " + minZ + " to " + maxZ);
			for (int z = minZ; z < maxZ; z += 16)
			{
				// getChunkAt takes chunk coordinates, so the loop's block values are shifted down.
				// With x_pos 0 and radius 100, x runs from -101 in steps of 16 while below 117,
				// giving chunks -7 to 6.
				chunk = c_world.getChunkAt(x >> 4, z >> 4);
				// load(true) may generate the chunk. A failed chunk still counts toward the total
				// and still joins the held list.
				if(!chunk.load(true))
				{
					erreur++;
				}
				total++;
				loaded.add(chunk);
				
				chunk = null;
				
				//Unload as we are at cap
				if(loaded.size() == 2000)
				{
					log.info("Unloading loaded chunks");
					for(Chunk c : loaded)
					{
						c.unload();
					}
					loaded = new ArrayList<Chunk>();
				}
			}
			//Wait until enough heap is free before continuing
			Runtime rt = Runtime.getRuntime();
			// The check runs once per x column and blocks until at least 15% of the current heap
			// is free. totalMemory is the current heap size, not the maximum.
			while((double)rt.freeMemory()/rt.totalMemory() < .15D)
			{
				log.info("Free memory in heap below threshold, waiting 30 seconds");
				log.info("Free (%): " + (double)rt.freeMemory()/rt.totalMemory());
				// the held chunks are unloaded first, so that waiting can free their memory
				for(Chunk c : loaded)
				{
					c.unload();
				}
				loaded = new ArrayList<Chunk>();
				System.gc();
				try
				{
					Thread.sleep(30000);
				}
				catch(Exception e)
				{}
				rt = Runtime.getRuntime();
			}
		}
		
		log.info("Execution Time:");
		log.info("Start: " + début);
		log.info("Finish: " + new Date().toString());
		log.info("Failed Chunks: " + erreur + ", Loaded: " + (total - erreur) + " Chunks: " + total);
		log.info("Finished");
		
		return true;
	}//end loadChunks()

	/**
	 * The world name is only null-checked in loadChunks, which must succeed first. The walls use
	 * block coordinates from y 0 to 255, with a side length of 2*border+1.
	 */
	public boolean spawnBorders(String worldName, int border, int x, int z) 
	{
		int minX = x - border;
		int minZ = z - border;
		int maxX = x + border;
		int maxZ = z + border;
		World world = this.getServer().getWorld(worldName);
		for (int loopx = minX; loopx <= maxX; loopx++) 
		{
			for (int y = 0; y < 256; y++) 
			{
				Block cur = world.getBlockAt(loopx, y, minZ);
				cur.setTypeId(Material.BEDROCK.getId());
				cur = world.getBlockAt(loopx, y, maxZ);
				cur.setTypeId(Material.BEDROCK.getId());
			}
		}

		for (int loopz = minZ; loopz <= maxZ; loopz++)
		{
			for (int y = 0; y < 256; y++)
			{
				Block cur = world.getBlockAt(minX, y, loopz);
				cur.setTypeId(Material.BEDROCK.getId());
				cur = world.getBlockAt(maxX, y, loopz);
				cur.setTypeId(Material.BEDROCK.getId());
			}
		}
		return true;
	}// end spawnBorders()
}//end ucp{} class
