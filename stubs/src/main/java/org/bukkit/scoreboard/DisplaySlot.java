// Stand-in for the Bukkit API (org.bukkit.scoreboard.DisplaySlot).
package org.bukkit.scoreboard;

public enum DisplaySlot {
	SIDEBAR
}
