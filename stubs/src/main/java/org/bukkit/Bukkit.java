// Stands in for the Bukkit server API: holds the one server.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * Replaces freely; real Bukkit throws on redefinition.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static int broadcast(String message, String permission) {
		return server.broadcast(message, permission);
	}
}
