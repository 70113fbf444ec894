// Stands in for the Bukkit server API: a few blocks with their ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), DIRT(3), COBBLESTONE(4), WOOD(5), GLASS(20), WOOL(35), WOOD_STAIRS(53),
	COBBLESTONE_STAIRS(67), GLOWSTONE(89), BRICK_STAIRS(108), SMOOTH_STAIRS(109), NETHER_BRICK_STAIRS(114);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
