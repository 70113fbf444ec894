// Stands in for the Bukkit server API: the players online and the plug-in manager.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Player[] players;

	public Server(Player... players) {
		this.players = players;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public int broadcast(String message, String permission) {
		int count = 0;
		for (Player player : players) {
			if (player.hasPermission(permission)) {
				player.sendMessage(message);
				count++;
			}
		}
		return count;
	}
}
