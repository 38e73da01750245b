// Stand-in for the Bukkit API's Snowball.
package org.bukkit.entity;

import org.bukkit.Location;

public class Snowball extends Entity
{
	private final Player shooter;

	public Snowball(Location location, Player shooter)
	{
		super(EntityType.SNOWBALL, location);
		this.shooter = shooter;
	}

	/**
	 * Bukkit returns a ProjectileSource here.
	 */
	public Player getShooter()
	{
		return shooter;
	}
}
