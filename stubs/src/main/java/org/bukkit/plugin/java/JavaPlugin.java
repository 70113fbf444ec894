// Stands in for the Bukkit server API: a plug-in, described by the plugin.yml beside its classes.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
	private final PluginDescriptionFile description;

	public JavaPlugin() {
		try {
			description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public Logger getLogger() {
		// This is a plain Logger found by name, while Bukkit's is a PluginLogger that prefixes the
		// plug-in name.
		return Logger.getLogger(description.getName());
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
