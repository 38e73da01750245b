// Stand-in for the Bukkit API's plugin command: a plugin.yml usage line and an executor.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command
{
	private final String usage;
	private JavaPlugin executor;

	public Command(String usage)
	{
		this.usage = usage;
	}

	public void setExecutor(JavaPlugin executor)
	{
		this.executor = executor;
	}

	// Where the executor returns false, the sender gets the usage with its label
	public void execute(CommandSender sender, String label, String[] args)
	{
		if(!executor.onCommand(sender, this, label, args))
			sender.sendMessage(usage.replace("<command>", label));
	}
}
