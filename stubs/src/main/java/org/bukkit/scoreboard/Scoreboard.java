// Stand-in for the Bukkit API (org.bukkit.scoreboard.Scoreboard).
package org.bukkit.scoreboard;

public interface Scoreboard {
	Objective registerNewObjective(String name, String criteria);
}
