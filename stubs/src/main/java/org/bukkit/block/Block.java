// Stands in for the Bukkit server API: one block, its Material and its data byte.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private final int x, y, z;
	private Material type = Material.AIR;
	private byte data;

	public Block(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Material getType() {
		return type;
	}

	public byte getData() {
		return data;
	}

	public void setType(Material type) {
		this.type = type;
		data = 0;
	}

	public void setData(byte data) {
		this.data = data;
	}

	/**
	 * Unlisted ids change nothing; Bukkit's setTypeId returns a boolean.
	 */
	public void setTypeId(int id) {
		for (Material material : Material.values()) {
			if (material.getId() == id) {
				setType(material);
			}
		}
	}
}
