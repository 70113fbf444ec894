// Stands in for the Bukkit server API: reads the plain "key: value" lines of a plugin.yml with one
// command.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PluginDescriptionFile {
	private final Properties yml = new Properties();

	public PluginDescriptionFile(InputStream stream) throws IOException {
		yml.load(stream);
	}

	public String getName() {
		return yml.getProperty("name");
	}

	public String getVersion() {
		return yml.getProperty("version");
	}

	public String getMain() {
		return yml.getProperty("main");
	}

	/**
	 * Bukkit has no getUsage; usage sits in getCommands.
	 */
	public String getUsage() {
		return yml.getProperty("usage");
	}
}
