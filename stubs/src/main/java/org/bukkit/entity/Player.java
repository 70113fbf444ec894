// Stands in for the Bukkit server API: a player, who starts at 0 64 0 in survival.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final World world;
	private Location location;
	private GameMode gameMode = GameMode.SURVIVAL;

	public Player(World world) {
		this.world = world;
		location = new Location(world, 0, 64, 0, 0);
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return location.clone();
	}

	/**
	 * Bukkit's teleport returns a boolean; this one just stores the Location.
	 */
	public void teleport(Location location) {
		this.location = location;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}
}
