// Stands in for the Bukkit server API: messages go to standard output, and an op holds every
// permission.
package org.bukkit.command;

public class CommandSender {
	private boolean op;

	public void sendMessage(String message) {
		System.out.println(message);
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/**
	 * Non-ops lack even permissions Bukkit grants everyone.
	 */
	public boolean hasPermission(String name) {
		return op;
	}
}
