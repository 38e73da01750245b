package fr.telralor.earthquake;

import static org.junit.jupiter.api.Assertions.*;

import fr.telralor.earthquake.main.Main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EarthQuakeTest
{
	@TempDir
	File folder;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private Main main;

	@BeforeEach
	void start() throws Exception
	{
		server = new Server(folder, new PrintStream(out, true));
		main = (Main) server.plugin;
		server.console("join Op 0.5 65 0.5 op");
		server.console("join Bob 5 65 5");
	}

	// Runs console lines and returns what they printed
	private String run(String... lines)
	{
		// Clearing first drops the startup and join output, so the result holds only this batch's
		// lines.
		out.reset();
		for(String line : lines)
			server.console(line);
		return out.toString();
	}

	private String saved() throws IOException
	{
		return Files.readString(new File(folder, "plugins/EarthQuake/config.yml").toPath());
	}

	private Material type(double x, double z)
	{
		return new Location(x, 64, z).getBlock().getType();
	}

	@Test
	void startReadsRadiusFromConfig()
	{
		// No run() has cleared the buffer yet, so the enable line printed by the constructor is
		// still there.
		assertTrue(out.toString().contains("Enabled EarthQuake"));
		assertEquals(10, main.radius);
	}

	@Test
	void listsUsageAndRefusesWithoutPermission()
	{
		assertEquals(5, run("Op /eq").lines().filter(l -> l.contains("Hey!")).count());
		// Bob joined without the op word, and the stub's hasPermission returns the op flag, so all
		// five are refused.
		String refused = run("Bob /eq", "Bob /eq active", "Bob /eq trigger", "Bob /eq radius 8", "Bob /eq height 1");
		assertEquals(5, refused.lines().filter(l -> l.endsWith("You do not have this permission.")).count());
	}

	@Test
	void activeTogglesTheTrigger()
	{
		run("Op /eq active");
		assertTrue(main.canTriggerEarthquake.contains(Bukkit.getPlayer("Op")));
		// The stub's player lookup lowercases names, so "op" finds Op and turns the trigger off.
		run("Op /eq active op");
		assertTrue(main.canTriggerEarthquake.isEmpty());
		assertTrue(run("Op /eq active Nobody").contains("Player not found."));
	}

	@Test
	void radiusIsSetAndSaved() throws IOException
	{
		assertTrue(run("Op /eq radius 8").contains("Radius saved."));
		assertEquals(8, main.radius);
		assertTrue(saved().contains("radius: 8"));
		run("Op /eq radius 3");
		assertEquals(6, main.radius);
		assertTrue(run("Op /eq radius x").contains("The plugin needs a number."));
	}

	@Test
	void heightIsSaved() throws IOException
	{
		assertTrue(run("Op /eq height 0.5").contains("Height saved."));
		assertTrue(saved().contains("height: 0.5"));
		run("Op /eq height -1");
		assertTrue(saved().contains("height: 0.1"));
	}

	@Test
	void consoleGetsUsageAndBothLabelsReachMain()
	{
		assertEquals("[console] /eq [active|trigger|radius|height]", run("/eq").trim());
		assertTrue(run("Op /earthquake radius 7").contains("Radius saved."));
	}

	@Test
	void triggerLiftsRingThenPutsItBack()
	{
		assertTrue(run("Op /eq trigger").contains("Earthquake triggered."));
		run("tick 3");
		List<Block> ring = main.getCircle(new Location(0.5, 64, 0.5), 3);
		ring.forEach(b -> assertEquals(Material.AIR, b.getType()));
		// tick 0 runs no ticks and only prints the counts: one falling block per ring cell.
		assertTrue(run("tick 0").contains(": " + ring.size() + " falling blocks"));
		run("tick 300");
		ring.forEach(b -> assertEquals(Material.GRASS, b.getType()));
		assertTrue(run("tick 0").contains(": 0 falling blocks"));
	}

	@Test
	void triggerAtPlayerOrCoordinates()
	{
		run("Op /eq trigger 40 40", "tick 3");
		assertEquals(Material.AIR, type(43, 40));
		assertTrue(run("Op /eq trigger Bob").contains("in progress."));
		// After 200 ticks the first quake is over, so the trigger at Bob starts one and the later
		// 40 40 trigger is refused.
		assertTrue(run("tick 200", "Op /eq trigger Bob", "tick 3", "Op /eq trigger 40 40").contains("in progress."));
		assertEquals(Material.AIR, type(8, 5));
		assertTrue(run("Op /eq trigger 4 x").contains("The plugin needs a number."));
		assertTrue(run("Op /eq trigger Nobody").contains("Player not found."));
	}

	@Test
	void snowballTriggersOneEarthquakeAtATime()
	{
		// The stub fires the hit event at the throw point at once, so a cell 3 east of 20.5 is
		// lifted.
		run("Op /eq active", "throw Op 20.5 70 0.5", "tick 3");
		assertEquals(Material.AIR, type(23, 0));
		assertTrue(run("throw Op 0.5 70 0.5").contains("There's already one in progress."));
		run("tick 200", "throw Op 0.5 70 0.5", "throw Bob 60.5 70 0.5", "tick 3");
		assertEquals(Material.AIR, type(3, 0));
		assertEquals(Material.GRASS, type(63, 0));
	}

	@Test
	void voidColumnsEndTheDescent()
	{
		// Column 3, 0 is air from y 64 down to 0, and the stub makes every cell below 0 air, so a
		// block falling there never lands.
		for(int y = 0; y <= 64; y++)
			server.console("set 3 " + y + " 0 AIR");
		String said = assertTimeoutPreemptively(Duration.ofSeconds(9), () -> run("join V 3.5 70 0.5", "Op /eq active", "throw Op 3.5 70 0.5",
			"tick 200", "Op /eq trigger V", "tick 200", "Op /eq trigger", "tick 3"));
		// 403 is the 200 + 200 + 3 ticks run; the trigger reply just before it shows the last
		// trigger was accepted.
		assertTrue(said.contains("triggered.\ntick 403"));
	}

	@Test
	void replacePutsBackBlocksRemovedInFlight()
	{
		run("set 3 64 0 STONE 5", "Op /eq trigger", "tick 3");
		// Removes the falling blocks near Op so they never land; Bob, 4.5 away on x and z, is
		// outside the box of 4.
		Bukkit.getPlayer("Op").getNearbyEntities(4, 4, 4).forEach(Entity::remove);
		String blocks = run("set -3 64 0 STONE", "tick 200", "block 3 64 0", "block -3 64 0", "block 0 64 3");
		assertTrue(blocks.contains("3 64 0 STONE:5\n-3 64 0 STONE:0\n0 64 3 GRASS:0"));
	}

	@Test
	void itemsBesideFallingBlocksAreRemoved()
	{
		run("Op /eq trigger", "tick 3", "drop 3 65 0", "drop 50 65 50");
		assertTrue(run("tick 0").contains(", 1 items"));
	}

	@Test
	void circleKeepsDistancesThatTruncateToRadius()
	{
		List<Location> ring = main.getCircle(new Location(0, 64, 0), 3).stream().map(Block::getLocation).toList();
		assertTrue(ring.contains(new Location(3, 64, 1)));
		// 3, 1 is about 3.16 away and truncates to 3; 2, 2 is about 2.83 and truncates to 2, so it
		// is left out.
		assertFalse(ring.contains(new Location(2, 64, 2)));
	}
}
