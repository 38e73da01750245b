/*
 * Starts earthquakes from snowball hits and retires finished ones. A snowball shot by a player in
 * the plugin's trigger list is dropped to the ground at its impact point, and one EarthQuake ring
 * is queued per radius step unless a quake is running. The timer started in the constructor runs
 * every 20 ticks, hands each finished ring to replace, and removes it from the shared list,
 * clearing the in-progress flag once the list is empty.
 */
package fr.telralor.earthquake.event;

import fr.telralor.earthquake.EarthQuake;
import fr.telralor.earthquake.main.Main;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Listeners extends BukkitRunnable implements Listener
{
	private Main pl;
	
	public Listeners(Main main) 
	{
		this.pl = main;
		runTaskTimer(pl, 20, 20);
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void hit(ProjectileHitEvent e)
	{
		if(e.getEntity() instanceof Snowball)
		{
			Snowball snowball = (Snowball)e.getEntity();
			if(snowball.getShooter() instanceof Player)
			{
				Player p = (Player)snowball.getShooter();
				if(pl.canTriggerEarthquake.contains(p))
				{
					Location location = snowball.getLocation();
					
					// Descends from the impact point to the first non-air block, or to y 0.
					while(location.getBlock().getType() == Material.AIR && location.getY() > 0)
						location.setY(location.getY() - 1);
					
					if(pl.earthquakeInProgress == true)
					{
						p.sendMessage("§cCan't start the earthquake. There's already one in progress.");
						return;
					}
					pl.earthquakeInProgress = true;
					
					
					// With radius 10, rings of radius 3 to 12 fire at ticks 2, 4 and so on up to
					// 20, so the ground rises outward from the center.
					for(int t=1;t<=pl.radius;t++)
						pl.earthQuakes.add(new EarthQuake(p, pl, pl.getCircle(location, t+2), t*2));
				}
			}
		}
	}
	
	@EventHandler
	public void onItemSpawn(ItemSpawnEvent e)
	{
		// Deletes a newly spawned item if any falling block is within 2 blocks of it.
		for(Entity entity : e.getEntity().getNearbyEntities(2, 2, 2))
		{
			if(entity.getType() == EntityType.FALLING_BLOCK)
				e.getEntity().remove();
		}
	}

	@Override
	public void run() 
	{
		for(int i=0;i<pl.earthQuakes.size();i++)
		{
			EarthQuake earthQuake = pl.earthQuakes.get(i);
			if(earthQuake.isDone())
			{
				earthQuake.replace();
				pl.earthQuakes.remove(earthQuake);
				if(pl.earthQuakes.size() == 0)
				{
					pl.earthquakeInProgress = false;
				}
			}
		}
	}
}
