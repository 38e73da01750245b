// Stand-in for the Bukkit API's Location, in the stand-in server's one world.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location
{
	private double x, y, z;

	/**
	 * Unlike Bukkit, whose Location takes a World first, this stub's Location has no world, yaw or
	 * pitch.
	 */
	public Location(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getZ()
	{
		return z;
	}

	public void setX(double x)
	{
		this.x = x;
	}

	public void setY(double y)
	{
		this.y = y;
	}

	public void setZ(double z)
	{
		this.z = z;
	}

	// The block at the floor of each coordinate
	public Block getBlock()
	{
		return Bukkit.server.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public Location clone()
	{
		return new Location(x, y, z);
	}

	public Location add(double x, double y, double z)
	{
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	public double distance(Location o)
	{
		return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
	}

	public boolean equals(Object o)
	{
		return o instanceof Location l && l.x == x && l.y == y && l.z == z;
	}

	public int hashCode()
	{
		return Objects.hash(x, y, z);
	}
}
