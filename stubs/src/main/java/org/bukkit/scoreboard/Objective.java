// Stand-in for the Bukkit API (org.bukkit.scoreboard.Objective).
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Objective {
	void setDisplayName(String displayName);

	void setDisplaySlot(DisplaySlot slot);

	Scoreboard getScoreboard();

	Score getScore(OfflinePlayer player);
}
