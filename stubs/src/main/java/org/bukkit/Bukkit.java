// Stand-in for the Bukkit API's static entry point, written from the plugin's calls.
package org.bukkit;

import org.bukkit.entity.Player;

public class Bukkit
{
	static Server server;

	public static Server getServer()
	{
		return server;
	}

	// An online player whose name matches, ignoring case, else null
	public static Player getPlayer(String name)
	{
		return server.players.get(name.toLowerCase());
	}

	public static Server getPluginManager()
	{
		return server;
	}

	public static Server getScheduler()
	{
		return server;
	}
}
