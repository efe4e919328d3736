// Stand-in for the Bukkit API (org.bukkit.entity.Player).
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String name);

	Server getServer();

	void setScoreboard(Scoreboard scoreboard);

	Player getKiller();

	boolean isOnline();
}
