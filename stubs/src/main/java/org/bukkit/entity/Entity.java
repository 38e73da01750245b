// Stand-in for the Bukkit API's Entity; a plain one is a dropped item.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Entity
{
	private final EntityType type;
	protected Location location;

	public Entity(EntityType type, Location location)
	{
		this.type = type;
		this.location = location;
	}

	public EntityType getType()
	{
		return type;
	}

	public Location getLocation()
	{
		return location.clone();
	}

	// The other live entities in the box of dx, dy, dz around this one
	public List<Entity> getNearbyEntities(double dx, double dy, double dz)
	{
		List<Entity> list = new ArrayList<>();
		for(Entity e : Bukkit.getServer().entities)
			if(e != this && Math.abs(e.location.getX() - location.getX()) <= dx
					&& Math.abs(e.location.getY() - location.getY()) <= dy
					&& Math.abs(e.location.getZ() - location.getZ()) <= dz)
				list.add(e);
		return list;
	}

	public void remove()
	{
		Bukkit.getServer().entities.remove(this);
	}

	public boolean isDead()
	{
		return !Bukkit.getServer().entities.contains(this);
	}
}
