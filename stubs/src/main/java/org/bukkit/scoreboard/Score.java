// Stand-in for the Bukkit API (org.bukkit.scoreboard.Score).
package org.bukkit.scoreboard;

public interface Score {
	void setScore(int score);
}
