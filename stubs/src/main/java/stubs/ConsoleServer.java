// Stands in for the Bukkit server: loads the plug-in that plugin.yml on the class path names and
// plays one player, an op, in one world from the lines of standard input (see README.md).
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer {
	public static void main(String[] args) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(ConsoleServer.class.getResourceAsStream("/plugin.yml"));
		World world = new World();
		Player player = new Player(world);
		player.setOp(true);
		Server server = new Server(player);
		Bukkit.setServer(server);
		PluginManager events = server.getPluginManager();
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
		// Only onEnable is called, while Bukkit first calls onLoad and registers the plug-in's
		// commands.
		plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] word = line.trim().split(" +");
			if (word[0].startsWith("/")) {
				String label = word[0].substring(1);
				// Every slash line goes to this one plug-in whatever its label, while Bukkit
				// dispatches only commands a plug-in declares in plugin.yml.
				if (!plugin.onCommand(player, new Command(label), label, Arrays.copyOfRange(word, 1, word.length))) {
					player.sendMessage(description.getUsage().replace("<command>", label));
				}
			} else if (word[0].equals("tp")) {
				player.teleport(new Location(world, Double.parseDouble(word[1]), Double.parseDouble(word[2]),
						Double.parseDouble(word[3]), Float.parseFloat(word[4])));
			} else if (word[0].equals("gamemode")) {
				player.setGameMode(GameMode.valueOf(word[1].toUpperCase()));
			} else if (word.length > 3) {
				Block block = world.getBlockAt(Integer.parseInt(word[1]), Integer.parseInt(word[2]), Integer.parseInt(word[3]));
				if (word[0].equals("place")) {
					block.setType(Material.valueOf(word[4].toUpperCase()));
					block.setData(Byte.parseByte(word.length > 5 ? word[5] : "0"));
					events.callEvent(new BlockPlaceEvent(block, player));
				} else if (word[0].equals("break")) {
					events.callEvent(new BlockBreakEvent(block, player));
					block.setType(Material.AIR);
				} else if (word[0].equals("block")) {
					System.out.println(block.getType() + ":" + block.getData());
				}
			}
		}
		plugin.onDisable();
	}
}
