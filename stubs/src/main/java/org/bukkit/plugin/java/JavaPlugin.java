// Stand-in for the Bukkit API's JavaPlugin, given its name, folder and commands by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class JavaPlugin
{
	private Map<String, Command> commands;
	private Config config;

	public void init(File folder, Map<String, Command> commands) throws IOException
	{
		this.commands = commands;
		config = new Config(new File(folder, "config.yml"), getClass().getClassLoader().getResourceAsStream("config.yml"));
	}

	public void onEnable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}

	/**
	 * Bukkit lowercases the name and returns a PluginCommand; this stub looks the name up as
	 * given.
	 */
	public Command getCommand(String name)
	{
		return commands.get(name);
	}

	public Config getConfig()
	{
		return config;
	}

	public void saveConfig()
	{
		config.save();
	}
}
