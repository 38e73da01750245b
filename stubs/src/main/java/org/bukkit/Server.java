// Stand-in for a Minecraft server: it loads the plugin named by plugin.yml, holds one endless flat
// world (also the stand-in's plugin manager and scheduler), and reads console lines.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final PrintStream out;
	public final JavaPlugin plugin;
	private final Map<String, Command> commands = new HashMap<>();
	final Map<String, Player> players = new HashMap<>();
	private final Map<List<Integer>, Block> blocks = new HashMap<>();
	public final List<Entity> entities = new ArrayList<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<Object[]> tasks = new ArrayList<>();
	private long tick = 0;

	public Server(File folder, PrintStream out) throws Exception
	{
		this.out = out;
		Bukkit.server = this;
		Map<String, Object> yml = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		((Map<String, Map<String, String>>) yml.get("commands")).forEach((label, command) -> commands.put(label, new Command(command.get("usage"))));
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + yml.get("name")), commands);
		plugin.onEnable();
		print("Enabled " + yml.get("name") + " " + yml.get("version"));
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("."), System.out);
		Scanner in = new Scanner(System.in);
		while(in.hasNextLine())
			server.console(in.nextLine());
	}

	public void print(String line)
	{
		out.println(line);
	}

	public void console(String line)
	{
		String[] w = line.trim().split(" +");
		switch(w[0])
		{
			case "join" -> players.put(w[1].toLowerCase(), new Player(w[1], at(w, 2), w.length > 5 && w[5].equals("op")));
			case "drop" -> dropItem(at(w, 1));
			case "tick" ->
			{
				for(int i = 0; i < Integer.parseInt(w[1]); i++)
					tick();
				print("tick " + tick + ": " + count(EntityType.FALLING_BLOCK) + " falling blocks, " + count(EntityType.DROPPED_ITEM) + " items");
			}
			case "block" ->
			{
				Block block = at(w, 1).getBlock();
				print(w[1] + " " + w[2] + " " + w[3] + " " + block.getType() + ":" + block.getData());
			}
			case "set" ->
			{
				Block block = at(w, 1).getBlock();
				block.setType(Material.valueOf(w[4]));
				block.setData(w.length > 5 ? Byte.parseByte(w[5]) : 0);
			}
			default ->
			{
				int n = w[0].equals("throw") ? 1 : 0;
				Player p = players.get(w[n].toLowerCase());
				if(w[0].startsWith("/"))
					dispatch(msg -> print("[console] " + msg), w);
				else if(p == null)
					print("No player " + w[n]);
				else if(n == 0)
					dispatch(p, Arrays.copyOfRange(w, 1, w.length));
				else
				{
					Snowball snowball = (Snowball) spawn(new Snowball(at(w, 2), p));
					fire(new ProjectileHitEvent(snowball));
					snowball.remove();
				}
			}
		}
	}

	private Location at(String[] w, int i)
	{
		return new Location(Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
	}

	private long count(EntityType type)
	{
		return entities.stream().filter(e -> e.getType() == type).count();
	}

	// words[0] is /LABEL; a label that plugin.yml lacks is unknown
	private void dispatch(CommandSender sender, String[] words)
	{
		String label = words[0].substring(1);
		Command command = commands.get(label.toLowerCase());
		if(command == null)
			sender.sendMessage("Unknown command");
		else
			command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * Bukkit gets blocks from a World; this stub's single world makes each block on first use: air
	 * below y 0 and above 64, grass at 64, stone between.
	 */
	public Block getBlockAt(int x, int y, int z)
	{
		return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(x, y, z, y < 0 || y > 64 ? Material.AIR : y == 64 ? Material.GRASS : Material.STONE));
	}

	private Entity spawn(Entity entity)
	{
		entities.add(entity);
		return entity;
	}

	public FallingBlock spawnFallingBlock(Location location, Material material, byte data)
	{
		return (FallingBlock) spawn(new FallingBlock(location, material, data));
	}

	public void dropItem(Location location)
	{
		fire(new ItemSpawnEvent(spawn(new Entity(EntityType.DROPPED_ITEM, location))));
	}

	/**
	 * The plugin argument is ignored here; Bukkit registers each handler under that plugin.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		listeners.add(listener);
	}

	// Calls each handler whose parameter type the event fits
	private void fire(Object event)
	{
		for(Listener listener : listeners)
			for(Method m : listener.getClass().getMethods())
				if(m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event))
					try
					{
						m.invoke(listener, event);
					}
					catch(ReflectiveOperationException e)
					{
						throw new RuntimeException(e);
					}
	}

	public void schedule(Runnable task, long delay, long period)
	{
		tasks.add(new Object[] {task, tick + delay, period});
	}

	/**
	 * The plugin argument is ignored and no task id comes back, while Bukkit's scheduler returns
	 * one.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay)
	{
		schedule(task, delay, 0);
	}

	// The due tasks run in the order they were scheduled, then the falling blocks move
	public void tick()
	{
		tick++;
		for(Object[] task : new ArrayList<>(tasks))
			if((long) task[1] == tick)
			{
				((Runnable) task[0]).run();
				if((long) task[2] > 0)
					task[1] = tick + (long) task[2];
				else
					tasks.remove(task);
			}
		for(Entity e : new ArrayList<>(entities))
			if(e instanceof FallingBlock)
				((FallingBlock) e).fall();
	}
}
