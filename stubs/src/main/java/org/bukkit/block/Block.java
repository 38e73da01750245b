// Stand-in for the Bukkit API's Block: a type and a data byte at one cell.
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;

public class Block
{
	private final int x, y, z;
	private Material type;
	private byte data;

	public Block(int x, int y, int z, Material type)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.type = type;
	}

	public Material getType()
	{
		return type;
	}

	// A new type starts with data 0
	public void setType(Material type)
	{
		this.type = type;
		data = 0;
	}

	public byte getData()
	{
		return data;
	}

	public void setData(byte data)
	{
		this.data = data;
	}

	public Location getLocation()
	{
		return new Location(x, y, z);
	}

	public Server getWorld()
	{
		return Bukkit.getServer();
	}
}
