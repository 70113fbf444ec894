/*
 * Drives MirrorMaster against the stub server. Each test installs a server holding one op player,
 * calls onEnable itself, then issues commands and fires place and break events, checking blocks as
 * TYPE:data strings. Player messages reach the captured standard output through the stub
 * CommandSender. Log lines reach the list through a handler on the logger the stub JavaPlugin
 * looks up by name. Tests needing the update or metrics server start WebServer on port 8989 and
 * stop it in finally.
 */
package be.mc.woutwoot.MirrorMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.WebServer;

/**
 * Runs MirrorMaster as the server joins it: onEnable, events through the PluginManager, commands
 * through onCommand. The player stands at 0 64 0, so the centre is the block at 0 63 0.
 */
public class MirrorMasterTest {
	/**
	 * JUnit 4 builds a new instance for each test, so each one starts with an empty world, a
	 * survival player at 0 64 0 and a plug-in not yet enabled.
	 */
	World world = new World();
	Player player = new Player(world);
	Server server = new Server(player);
	MirrorMaster plugin = new MirrorMaster();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	PrintStream console = System.out;
	/**
	 * The stub JavaPlugin.getLogger looks loggers up by the plugin.yml name, so this is the logger
	 * the plug-in writes to.
	 */
	Logger logger = Logger.getLogger("MirrorMaster");
	final List<String> log = new ArrayList<String>();
	Handler logHandler = new Handler() {
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@Before
	public void setUp() {
		player.setOp(true);
		Bukkit.setServer(server);
		System.setOut(new PrintStream(out, true));
		// The logger is global and outlives this instance, so tearDown must remove the handler or
		// later tests would also feed this list.
		logger.addHandler(logHandler);
	}

	@After
	public void tearDown() {
		System.setOut(console);
		logger.removeHandler(logHandler);
	}

	boolean command(String... args) {
		return plugin.onCommand(player, new Command("mm"), "mm", args);
	}

	/**
	 * Type comes before data because the stub setType resets data to 0, and the event fires only
	 * once the block is finished.
	 */
	void place(int x, int y, int z, Material type, int data) throws Exception {
		Block block = world.getBlockAt(x, y, z);
		block.setType(type);
		block.setData((byte) data);
		server.getPluginManager().callEvent(new BlockPlaceEvent(block, player));
	}

	/**
	 * The event fires while the block still holds its material and only then turns to AIR, so a
	 * handler can see what was broken.
	 */
	void breakBlock(int x, int y, int z) throws Exception {
		Block block = world.getBlockAt(x, y, z);
		server.getPluginManager().callEvent(new BlockBreakEvent(block, player));
		block.setType(Material.AIR);
	}

	String block(int x, int y, int z) {
		Block block = world.getBlockAt(x, y, z);
		return block.getType() + ":" + block.getData();
	}

	@Test
	public void pointPlacesGlowstoneCentre() {
		plugin.onEnable();
		assertTrue(command("p"));
		assertEquals("GLOWSTONE:0", block(0, 63, 0));
		assertTrue(out.toString().contains("Placed mirrorpoint! Use '/mm stop' to stop mirroring."));
		assertTrue(plugin.onCommand(new CommandSender(), new Command("mm"), "mm", new String[] { "p" }));
		assertTrue(out.toString().contains("Only a player can place a mirror point."));
	}

	@Test
	public void crossPlacesGlowstoneCentre() {
		plugin.onEnable();
		assertTrue(command("c"));
		assertEquals("GLOWSTONE:0", block(0, 63, 0));
		assertTrue(out.toString().contains("Placed mirror cross! Use '/mm stop' to stop mirroring."));
	}

	@Test
	public void stopRestoresSavedBlockUnlessCentreWasBroken() throws Exception {
		plugin.onEnable();
		place(0, 63, 0, Material.WOOL, 14);
		command("point");
		assertTrue(command("stop"));
		assertEquals("WOOL:14", block(0, 63, 0));
		assertTrue(out.toString().contains("Stopped mirroring!"));

		command("cross");
		// Breaking the centre during a session makes stop leave the block as it is, here the dirt
		// placed afterwards.
		breakBlock(0, 63, 0);
		place(0, 63, 0, Material.DIRT, 0);
		assertTrue(command("mirrorstop"));
		assertEquals("DIRT:0", block(0, 63, 0));
		// The flag is reset, so the next session restores again.
		command("point");
		command("stop");
		assertEquals("DIRT:0", block(0, 63, 0));

		// A new point while mirroring puts the old centre back; a broken centre's flag goes.
		command("point");
		command("cross");
		command("stop");
		assertEquals("DIRT:0", block(0, 63, 0));
		command("point");
		breakBlock(0, 63, 0);
		player.teleport(new Location(world, 5, 64, 5, 0));
		// The old centre was broken, yet this new point at 5 63 5 drops that flag, so stop
		// restores the AIR saved there instead of leaving glowstone.
		command("point");
		command("stop");
		assertEquals("AIR:0", block(5, 63, 5));
	}

	@Test
	public void unknownOrMissingArgumentGivesUsage() {
		plugin.onEnable();
		assertFalse(command());
		assertFalse(command("mirror"));
		assertEquals("", out.toString());
	}

	@Test
	public void placingIsMirroredInCreativeOnly() throws Exception {
		plugin.onEnable();
		command("point");
		// In survival no copy is made; the point mirror of (3, 1) through centre (0, 0) would be
		// (-3, -1), with y kept.
		place(3, 64, 1, Material.STONE, 0);
		assertEquals("AIR:0", block(-3, 64, -1));

		player.setGameMode(GameMode.CREATIVE);
		place(3, 65, 1, Material.WOOL, 5);
		assertEquals("WOOL:5", block(-3, 65, -1));

		command("cross");
		// A cross gives three copies of (2, 0): the point mirror (-2, 0) and the quarter turns (0,
		// -2) and (0, 2).
		place(2, 70, 0, Material.STONE, 0);
		assertEquals("STONE:0", block(-2, 70, 0));
		assertEquals("STONE:0", block(0, 70, -2));
		assertEquals("STONE:0", block(0, 70, 2));

		// Same spot with yaw -90, so the centre stays put. Turning (3, 1) a quarter either way
		// gives (1, -3) and (-1, 3), and each stair copy gets its own data.
		player.teleport(new Location(world, 0, 64, 0, -90));
		place(3, 66, 1, Material.BRICK_STAIRS, 0);
		assertEquals("BRICK_STAIRS:1", block(-3, 66, -1));
		assertEquals("BRICK_STAIRS:3", block(1, 66, -3));
		assertEquals("BRICK_STAIRS:2", block(-1, 66, 3));
	}

	@Test
	public void breakingClearsCopiesOfTheSameMaterial() throws Exception {
		plugin.onEnable();
		command("point");
		place(3, 64, 1, Material.STONE, 0);
		place(-3, 64, -1, Material.STONE, 0);
		breakBlock(3, 64, 1);
		assertEquals("AIR:0", block(-3, 64, -1));

		command("cross");
		place(2, 64, 0, Material.STONE, 0);
		place(-2, 64, 0, Material.STONE, 0);
		// Dirt differs from the broken stone, so that copy stays; only copies of the broken
		// block's material are cleared.
		place(0, 64, -2, Material.DIRT, 0);
		place(0, 64, 2, Material.STONE, 0);
		breakBlock(2, 64, 0);
		assertEquals("AIR:0", block(-2, 64, 0));
		assertEquals("DIRT:0", block(0, 64, -2));
		assertEquals("AIR:0", block(0, 64, 2));
	}

	@Test
	public void updateCheckComparesTheServedNumber() throws Exception {
		HttpServer web = WebServer.start("2");
		try {
			plugin.onEnable();
			assertTrue(out.toString().contains("There is a new version of MirrorMaster available!"));
		} finally {
			web.stop(0);
		}
		web = WebServer.start("1");
		try {
			new MirrorMaster().onEnable();
			assertTrue(log.contains("No updates available."));
		} finally {
			web.stop(0);
		}
	}

	@Test
	public void enableGoesOnWithoutUpdateServer() throws Exception {
		plugin.onEnable();
		assertTrue(log.contains("Unable to check for updates."));
		player.setGameMode(GameMode.CREATIVE);
		place(1, 64, 0, Material.STONE, 0);
		assertEquals("AIR:0", block(-1, 64, 0));
		command("point");
		place(1, 65, 0, Material.STONE, 0);
		assertEquals("STONE:0", block(-1, 65, 0));
	}

	@Test
	public void metricsReportArrives() throws Exception {
		HttpServer web = WebServer.start("1");
		try {
			plugin.onEnable();
			// The report arrives from another thread, so this polls up to 100 × 50 ms = 5 s before
			// asserting.
			for (int i = 0; i < 100 && !out.toString().contains("Metrics report"); i++) {
				Thread.sleep(50);
			}
			assertTrue(out.toString().contains("Metrics report: plugin=MirrorMaster&version=1.0"));
		} finally {
			web.stop(0);
		}
	}

	@Test
	public void disableSaysBye() {
		plugin.onEnable();
		plugin.onDisable();
		assertTrue(log.contains("Bye!"));
	}
}
