// Stand-in for the Bukkit API's Player: an op has every permission, anyone else none.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender
{
	private final String name;
	private final boolean op;

	public Player(String name, Location location, boolean op)
	{
		super(EntityType.PLAYER, location);
		this.name = name;
		this.op = op;
	}

	public void sendMessage(String msg)
	{
		Bukkit.getServer().print("[" + name + "] " + msg);
	}

	public boolean hasPermission(String permission)
	{
		return op;
	}
}
