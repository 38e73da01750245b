/*
 * Lifts one ring of ground blocks into the air after a delay, and later puts back what was lifted.
 * The constructor schedules run for time ticks later. run turns the top block of each column into
 * a falling block thrown upward, records its material and data by location, and sets done. The
 * listener's timer polls isDone and then calls replace, which rechecks every 100 ticks until the
 * last spawned falling block is dead, then refills each recorded location that is still air.
 */
package fr.telralor.earthquake;

import fr.telralor.earthquake.main.Main;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class EarthQuake extends BukkitRunnable
{
	private List<Block> blocks;

	private Main pl;
	private boolean done = false;
	
	/**
	 * Upward speed given to each lifted block, replaced in the constructor by the configured
	 * height.
	 */
	private double height = 0.1;
	
	public EarthQuake(Player sender, Main pl, List<Block> circle, int time)
	{
		this.blocks = circle;
		this.pl = pl;
		
		height = pl.getConfig().getDouble("height");

		runTaskLater(pl, time);
	}

	private HashMap<Location, Material> typeOfBlock = new HashMap<Location, Material>();
	private HashMap<Location, Byte> dataOfBlock = new HashMap<Location, Byte>();
	/**
	 * Falling block spawned last by run; replace waits on this single entity before restoring
	 * anything.
	 */
	private FallingBlock lastfb = null;
	
	@SuppressWarnings("deprecation")
	@Override
	public void run()
	{
		// For each ring cell, climb to the first air above it and then step down to the first
		// non-air, so the topmost solid block of that column is lifted; a void column stops at y 0.
		for(Block b : blocks)
		{
			Location loc = b.getLocation();
			loc.setY(loc.getY()+1);
			while(loc.getBlock().getType() != Material.AIR)
				loc.setY(loc.getY()+1);
			loc.setY(loc.getY()-1);
			while(loc.getBlock().getType() == Material.AIR && loc.getY() > 0)
				loc.setY(loc.getY()-1);

			b = loc.getBlock();
			
			Material m = b.getType();
			byte data = b.getData();
			typeOfBlock.put(b.getLocation(), m);
			dataOfBlock.put(b.getLocation(), data);
			b.setType(Material.AIR);
			FallingBlock fallingBlock = b.getWorld().spawnFallingBlock(b.getLocation(), m, data);
			fallingBlock.setVelocity(new Vector(0,height,0));
			lastfb = fallingBlock;
		}
		done = true;
	}
	
	@SuppressWarnings("deprecation")
	public void replace() 
	{
		 Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable() {
			public void run() 
			{
				if(lastfb.isDead())
				{
					for(Location loc : typeOfBlock.keySet())
					{
						if(loc.getBlock().getType() == Material.AIR)
						{
							loc.getBlock().setType(typeOfBlock.get(loc));
							loc.getBlock().setData(dataOfBlock.get(loc));
						}
					}
					return;
				}
				replace();
			}
		 }, 100L); 
	}

	public boolean isDone() 
	{
		return done;
	}
}
