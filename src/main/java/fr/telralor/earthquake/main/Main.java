/*
 * Plugin entry point holding the shared earthquake state and the eq and earthquake commands. The
 * listener reads and writes these public fields directly: the players whose snowballs trigger
 * quakes, the ring count, the in-progress flag and the queue of pending EarthQuake rings. onEnable
 * loads radius from config, binds both commands to onCommand and registers the listener, whose
 * constructor also starts its polling timer. Each subcommand checks a matching permission first,
 * and trigger builds its rings with getCircle around a grounded point.
 */
package fr.telralor.earthquake.main;

import com.google.common.collect.Lists;

import fr.telralor.earthquake.EarthQuake;
import fr.telralor.earthquake.event.Listeners;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{
	public List<Player> canTriggerEarthquake = Lists.newArrayList();
	public int radius = 10;
	public boolean earthquakeInProgress = false;
	public List<EarthQuake> earthQuakes = Lists.newArrayList();
	
	public void onEnable()
	{
		super.onEnable();
		
		saveConfig();
		
		radius = getConfig().getInt("radius");
		
		getCommand("eq").setExecutor(this);
		getCommand("earthquake").setExecutor(this);
		
		Bukkit.getPluginManager().registerEvents(new Listeners(this), this);
		
		// Setting each key to its own current value stores it explicitly in the in-memory config,
		// so a missing key becomes false or 0.0.
		getConfig().set("onlyOneEarthquake", getConfig().getBoolean("onlyOneEarthquake"));
		getConfig().set("height", getConfig().getDouble("height"));
		
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) 
	{
		if(sender instanceof Player)
		{
			Player p = (Player) sender;
			// With no arguments the usage list is shown, gated by earthquake.list.
			if(args.length == 0)
			{
				if(!hasPermission(p, "earthquake.list"))
					return sendMessage(sender,"§4You do not have this permission.");
				sendMessage(sender,"§3Hey! §6/§ceq radius <Radius> ");
				sendMessage(sender,"§3Hey! §6/§ceq height <Height> ");
				sendMessage(sender,"§3Hey! §6/§ceq trigger <[Player]> ");
				sendMessage(sender,"§3Hey! §6/§ceq trigger <x> <y> ");
				return sendMessage(sender,"§3Hey! §6/§ceq active <[Player]>");
			}
			else if(args[0].equalsIgnoreCase("active"))
			{
				if(args.length < 1)
					return sendMessage(sender,"§3Hey! §6/§ceq active <[Player]>");
				if(!hasPermission(p, "earthquake.active"))
					return sendMessage(sender,"§4You do not have this permission.");
				
				Player target = p;
				if(args.length > 1)
				{
					target = Bukkit.getPlayer(args[1]);
					if(target == null)
						return sendMessage(sender,"§cPlayer not found.");
				}
				// active toggles membership, so a second call for the same player removes them.
				if(canTriggerEarthquake.contains(target))
				{
					canTriggerEarthquake.remove(target);
					return sendMessage(sender,"§aTrigger removed from this player.");
				}
				else
				{
					canTriggerEarthquake.add(target);
					return sendMessage(sender,"§aTrigger added to this player.");
				}
			}
			else if(args[0].equalsIgnoreCase("trigger"))
			{
				if(args.length < 1)
				{
					sendMessage(sender,"§3Hey! §6/§ceq trigger <x> <z>");
					return sendMessage(sender,"§3Hey! §6/§ceq trigger <[Player]>");
				}
				if(!hasPermission(p, "earthquake.trigger"))
					return sendMessage(sender,"§4You do not have this permission.");
					
				// Three or more arguments are read as x and z coordinates; otherwise the second
				// argument, if present, names the target player.
				if(args.length >= 3)
				{
					double x;
					double z;
					try
					{
						x = Double.valueOf(args[1]);
						z = Double.valueOf(args[2]);
					}
					catch(Exception e)
					{
						return sendMessage(sender,"§cThe plugin needs a number.");
					}
					// Keeps the sender's world and height, then descends at most 256 steps so that
					// a column with no solid block below still stops.
					Location location = p.getLocation().clone();
					location.setX(x);
					location.setZ(z);
					int count = 0;
					while(location.getBlock().getType() == Material.AIR)
					{
						location.setY(location.getY() - 1);
						if(++count == 256)
							break;
					}
					
					if(earthquakeInProgress == false)
					{
						earthquakeInProgress = true;
						
						// Builds rings of radius t+2 for t from 1 to radius, each delayed t*2
						// ticks; with radius 6, rings 3 to 8 start at ticks 2 to 12.
						for(int t=1;t<=radius;t++)
							earthQuakes.add(new EarthQuake(p, this, getCircle(location, t+2), t*2));
						
						return sendMessage(sender,"§aEarthquake triggered.");
					}
					else
						return sendMessage(sender,"§cCan't start the earthquake. There's already one in progress.");
						
				}
				Player target = p;
				if(args.length > 1)
				{
					target = Bukkit.getPlayer(args[1]);
					if(target == null)
						return sendMessage(sender,"§cPlayer not found.");
				}	
				
				// Unlike the coordinate form, this descent is bounded by y 0 rather than by a step
				// count.
				Location location = target.getLocation();
				
				while(location.getBlock().getType() == Material.AIR && location.getY() > 0)
					location.setY(location.getY() - 1);
				
				if(earthquakeInProgress == false)
				{
					earthquakeInProgress = true;
					
					for(int t=1;t<=radius;t++)
						earthQuakes.add(new EarthQuake(p, this, getCircle(location, t+2), t*2));
					
					return sendMessage(sender,"§aEarthquake triggered.");
				}
				else
					return sendMessage(sender,"§cCan't start the earthquake. There's already one in progress.");
			}
			else if(args[0].equalsIgnoreCase("radius"))
			{
				if(args.length < 1)
					return sendMessage(sender,"§3Hey! §6/§ceq radius <Radius> ");
				if(!hasPermission(p, "earthquake.radius"))
					return sendMessage(sender,"§4You do not have this permission.");
				int radius;
				try
				{
					radius = Integer.valueOf(args[1]);
					// Values of 5 or less become 6, so every quake has at least six rings.
					if(radius <= 5)
						radius = 6;
				}
				catch(Exception e)
				{
					return sendMessage(sender,"§cThe plugin needs a number.");
				}
				this.radius = radius;
				getConfig().set("radius", radius);
				saveConfig();
				return sendMessage(sender,"§aRadius saved.");
			}
			else if(args[0].equalsIgnoreCase("height"))
			{
				if(args.length < 1)
					return sendMessage(sender,"§3Hey! §6/§ceq radius <Radius> ");
				if(!hasPermission(p, "earthquake.height"))
					return sendMessage(sender,"§4You do not have this permission.");
				double height;
				try
				{
					height = Double.valueOf(args[1]);
					// Zero or negative heights become 0.1; new EarthQuake objects read the value
					// from config when they are constructed.
					if(height <= 0)
						height = 0.1;
				}
				catch(Exception e)
				{
					return sendMessage(sender,"§cThe plugin needs a number.");
				}
				getConfig().set("height", height);
				saveConfig();
				return sendMessage(sender,"§aHeight saved.");
			}
		}
		// Non-players and unrecognised subcommands fall through to the default handling.
		return super.onCommand(sender, command, label, args);
	}

	private boolean sendMessage(CommandSender sender, String msg) 
	{
		sender.sendMessage(msg);
		return true;
	}	
	
	public boolean hasPermission(Player p,String permission)
	{
		return p.hasPermission(permission);
	}
	
	// Blocks whose horizontal distance from the center truncates to r
	@SuppressWarnings("deprecation")
	public List<Block> getCircle(Location center, int r)
	{
		List<Block> list = Lists.newArrayList();
		
		for (double x=-r; x <= r; x+=1)
			for (double z=-r; z <= r; z+=1)
				if((int)center.clone().add(x, 0, z).distance(center)==r)
					list.add(center.clone().add(x, 0, z).getBlock());
		
		return list;
	}
	
}
