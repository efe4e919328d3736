/*
 * Shows each player a sidebar of kills, deaths and kill/death ratio, rebuilt every 40 ticks by a
 * repeating Bukkit task. The numbers come from the API's SQL getters or from its YAML getters,
 * depending on sql-stats. The title and eleven lines are config templates, keyed ScoreStats.Title
 * and ScoreStats.1 to ScoreStats.11, with placeholders filled in. The static tareas map links each
 * player name to the task that serves it, so that starting a new board or logging off cancels the
 * old task.
 */
package me.Drink_2;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreStats {
	// The running board task of each player, by name.
	static HashMap<String, BukkitTask> tareas = new HashMap<String, BukkitTask>();
	/**
	 * Starts this player's board task and cancels the one an earlier call started. The task ends
	 * once the player is offline.
	 */
	public static void Scorestats (final Player p){
		//Refresh the board every 40 ticks, reading from SQL or the file depending on sql-stats
		BukkitTask anterior = tareas.put(p.getName(), Bukkit.getServer().getScheduler().runTaskTimer(Stats.getPlugin(), new Runnable() {
			// Runs on the server thread at each interval, so the SQL reads below happen on that
			// thread too.
			@Override
			public void run() {
				// Ending the task from inside run removes the map entry and stops later runs for a
				// player who has left.
				if(!p.isOnline()){
					tareas.remove(p.getName()).cancel();
					return;
				}
				// getBoolean gives true or false, so one of the two branches runs on every
				// refresh.
				if(Stats.getPlugin().getConfig().getBoolean("sql-stats") == true){
					//SI ES IGUAL A TRUE HARA ESTO
					try{ 
						// Any exception here is caught below and printed, which skips only this
						// refresh; the next run 40 ticks later tries again. A template key that
						// resolves to null makes its replace chain throw and is handled the same
						// way.
						int asesinatos = API.getKillSQL(p);
						int muertes = API.getDeathsSQL(p);
						// Double division: 7 kills over 3 deaths gives 2.333…. 0 deaths count as 1,
						// so the ratio is then the kills.
						double kdr = ((double) asesinatos/Math.max(muertes, 1));
						// "#.##" prints at most two decimals and drops trailing zeros, so 2.333…
						// shows as 2.33 and 3.0 shows as 3.
						DecimalFormat f = new DecimalFormat("#.##");
						// A fresh scoreboard on each run means entries from the previous refresh,
						// whose text may have changed, never linger on the player's sidebar.
						Scoreboard s = Bukkit.getScoreboardManager().getNewScoreboard();
						// With the "dummy" criterion, scores change only through the setScore
						// calls below.
						Objective o = s.registerNewObjective("Stats", "dummy");
						// Placeholders are %kills%, %deaths%, %kdr% and %playername%, with &
						// turned into § for colour codes and <v> into ✥.
						o.setDisplayName(
								Stats.getPlugin().getConfig().getString("ScoreStats.Title")
								.replaceAll("&","§")
								.replace("%kills%", ""+asesinatos)
								.replace("%deaths%", ""+muertes)
								.replaceAll("<v>", "✥")
								.replace("%kdr%", f.format(kdr))
								.replaceAll("%playername%", p.getName())
								);
						o.setDisplaySlot(DisplaySlot.SIDEBAR);
						// Handing the player the new board replaces the one from the last run.
						p.setScoreboard(o.getScoreboard());
						// The sidebar sorts entries by score, highest first, so this
						// colour-code-only entry at 11 sits above the template lines as a spacer.
						Score sc = o.getScore(Bukkit.getOfflinePlayer("§e"));
						sc.setScore(11);
						// ScoreStats.1 gets score 10, and each following key gets one less, down
						// to ScoreStats.11 at 0, keeping the config order top to bottom.
						sc = o.getScore(Bukkit.getOfflinePlayer( 
								//Name
								Stats.getPlugin().getConfig().getString("ScoreStats.1")
								.replaceAll("%playername%",p.getName())
								//Color
								.replaceAll("&", "§")
								//Kills
								.replace("%kills%", ""+asesinatos)
								//Deaths
								.replace("%deaths%", ""+muertes)
								.replaceAll("<v>", "✥")
								//KDR
								.replace("%kdr%", f.format(kdr))
								));
						// Entries are keyed by their rendered text, so two templates that render
						// to the same string share one entry, and the later setScore decides its
						// position.
						sc.setScore(10);
						sc = o.getScore(Bukkit.getOfflinePlayer( 
								//Name
								Stats.getPlugin().getConfig().getString("ScoreStats.2")
								.replaceAll("%playername%",p.getName())
								//Color
								.replaceAll("&", "§")
								//Kills
								.replace("%kills%", ""+asesinatos)
								//Deaths
								.replace("%deaths%", ""+muertes)
								.replaceAll("<v>", "✥")
								//KDR
								.replace("%kdr%", ""+f.format(kdr))
								));
						sc.setScore(9);
						sc = o.getScore(Bukkit.getOfflinePlayer( 
								//Name
								Stats.getPlugin().getConfig().getString("ScoreStats.3")
								.replaceAll("%playername%",p.getName())
								//Color
								.replaceAll("&", "§")
								//Kills
								.replace("%kills%", ""+asesinatos)
								//Deaths
								.replace("%deaths%", ""+muertes)
								.replaceAll("<v>", "✥")
								//KDR
								.replace("%kdr%", ""+f.format(kdr))
								));
						sc.setScore(8);
						// Unlike the title, %playername% is filled first here; the resulting line
						// is the same unless a name contains another placeholder.
						sc = o.getScore(Bukkit.getOfflinePlayer( 
								//Name
								Stats.getPlugin().getConfig().getString("ScoreStats.4")
								.replaceAll("%playername%",p.getName())
								//Color
								.replaceAll("&", "§")
								//Kills
								.replace("%kills%", ""+asesinatos)
								//Deaths
								.replace("%deaths%", ""+muertes)
								.replaceAll("<v>", "✥")
								//KDR
								.replace("%kdr%", ""+f.format(kdr))
								));
						sc.setScore(7);
						sc = o.getScore(Bukkit.getOfflinePlayer( 
								//Name
								Stats.getPlugin().getConfig().getString("ScoreStats.5")
								.replaceAll("%playername%",p.getName())
								//Color
								.replaceAll("&", "§")
								//Kills
								.replace("%kills%", ""+asesinatos)
								//Deaths
								.replace("%deaths%", ""+muertes)
								.replaceAll("<v>", "✥")
								//KDR
								.replace("%kdr%", ""+f.format(kdr))
								));
						sc.setScore(6);
						sc = o.getScore(Bukkit.getOfflinePlayer( 
								//Name
								Stats.getPlugin().getConfig().getString("ScoreStats.6")
								.replaceAll("%playername%",p.getName())
								//Color
								.replaceAll("&", "§")
								//Kills
								.replace("%kills%", ""+asesinatos)
								//Deaths
								.replace("%deaths%", ""+muertes)
								.replaceAll("<v>", "✥")
								//KDR
								.replace("%kdr%", ""+f.format(kdr))
								));
						sc.setScore(5);
						sc = o.getScore(Bukkit.getOfflinePlayer(
								//Name
								Stats.getPlugin().getConfig().getString("ScoreStats.7")
								.replaceAll("%playername%",p.getName())
								//Color
								.replaceAll("&", "§")
								//Kills
								.replace("%kills%", ""+asesinatos)
								//Deaths
								.replace("%deaths%", ""+muertes)
								.replaceAll("<v>", "✥")
								//KDR
								.replace("%kdr%", ""+f.format(kdr))
								));
						// ScoreStats.7 lands at score 4, since its score is 11 minus its index.
						sc.setScore(4);
						sc = o.getScore(Bukkit.getOfflinePlayer( 
								//Name
								Stats.getPlugin().getConfig().getString("ScoreStats.8")
								.replaceAll("%playername%",p.getName())
								//Color
								.replaceAll("&", "§")
								//Kills
								.replace("%kills%", ""+asesinatos)
								//Deaths
								.replace("%deaths%", ""+muertes)
								.replaceAll("<v>", "✥")
								//KDR
								.replace("%kdr%", ""+f.format(kdr))
								));
						sc.setScore(3);
						sc = o.getScore(Bukkit.getOfflinePlayer( 
								//Name
								Stats.getPlugin().getConfig().getString("ScoreStats.9")
								.replaceAll("%playername%",p.getName())
								//Color
								.replaceAll("&", "§")
								//Kills
								.replace("%kills%", ""+asesinatos)
								//Deaths
								.replace("%deaths%", ""+muertes)
								.replaceAll("<v>", "✥")
								//KDR
								.replace("%kdr%", ""+f.format(kdr))
								));
						sc.setScore(2);
						sc = o.getScore(Bukkit.getOfflinePlayer( 
								//Name
								Stats.getPlugin().getConfig().getString("ScoreStats.10")
								.replaceAll("%playername%",p.getName())
								//Color
								.replaceAll("&", "§")
								//Kills
								.replace("%kills%", ""+asesinatos)
								//Deaths
								.replace("%deaths%", ""+muertes)
								.replaceAll("<v>", "✥")
								//KDR
								.replace("%kdr%", ""+f.format(kdr))
								));
						// ScoreStats.10 gets 1 and ScoreStats.11 below gets 0, the lowest line on
						// the sidebar.
						sc.setScore(1);
						sc = o.getScore(Bukkit.getOfflinePlayer( 
								//Name
								Stats.getPlugin().getConfig().getString("ScoreStats.11")
								.replaceAll("%playername%",p.getName())
								//Color
								.replaceAll("&", "§")
								//Kills
								.replace("%kills%", ""+asesinatos)
								//Deaths
								.replace("%deaths%", ""+muertes)
								.replaceAll("<v>", "✥")
								//KDR
								.replace("%kdr%", ""+f.format(kdr))
								));
						sc.setScore(0);
					}catch(Exception e){e.printStackTrace();}

				}else if(Stats.getPlugin().getConfig().getBoolean("sql-stats") == false){
					//SI ES FALSE HARA ESTO
					int asesinatos = API.getKills(p);
					// A player with no YAML entry reads 0 kills and 0 deaths here, giving a ratio
					// of 0.
					int muertes = API.getDeaths(p);
					// 0 deaths count as 1, as in the SQL branch.
					double kdr = ((double) asesinatos/Math.max(muertes, 1));
					DecimalFormat f = new DecimalFormat("#.##");
					// This branch builds the same board as the SQL branch, only from the YAML
					// counts, so layout changes must be made in both.
					Scoreboard s = Bukkit.getScoreboardManager().getNewScoreboard();
					Objective o = s.registerNewObjective("Stats", "dummy");
					o.setDisplayName(
							Stats.getPlugin().getConfig().getString("ScoreStats.Title")
										.replaceAll("&","§")
										.replace("%kills%", ""+asesinatos)
										.replace("%deaths%", ""+muertes)
										.replaceAll("<v>", "✥")
										.replace("%kdr%", f.format(kdr))
										.replaceAll("%playername%", p.getName())
										);
					o.setDisplaySlot(DisplaySlot.SIDEBAR);
					p.setScoreboard(o.getScoreboard());
					// Same spacer and descending scores as in the SQL branch: ScoreStats.1 at 10
					// down to ScoreStats.11 at 0.
					Score sc = o.getScore(Bukkit.getOfflinePlayer("§e"));
					sc.setScore(11);
					sc = o.getScore(Bukkit.getOfflinePlayer( 
							//Name
							Stats.getPlugin().getConfig().getString("ScoreStats.1")
										.replaceAll("%playername%",p.getName())
										//Color
										.replaceAll("&", "§")
										//Kills
										.replace("%kills%", ""+asesinatos)
										//Deaths
										.replace("%deaths%", ""+muertes)
										.replaceAll("<v>", "✥")
										//KDR
										.replace("%kdr%", ""+f.format(kdr))
										));
					sc.setScore(10);
					sc = o.getScore(Bukkit.getOfflinePlayer( 
							//Name
							Stats.getPlugin().getConfig().getString("ScoreStats.2")
										.replaceAll("%playername%",p.getName())
										//Color
										.replaceAll("&", "§")
										//Kills
										.replace("%kills%", ""+asesinatos)
										//Deaths
										.replace("%deaths%", ""+muertes)
										.replaceAll("<v>", "✥")
										//KDR
										.replace("%kdr%", ""+f.format(kdr))
										));
					sc.setScore(9);
					sc = o.getScore(Bukkit.getOfflinePlayer( 
							//Name
							Stats.getPlugin().getConfig().getString("ScoreStats.3")
										.replaceAll("%playername%",p.getName())
										//Color
										.replaceAll("&", "§")
										//Kills
										.replace("%kills%", ""+asesinatos)
										//Deaths
										.replace("%deaths%", ""+muertes)
										.replaceAll("<v>", "✥")
										//KDR
										.replace("%kdr%", ""+f.format(kdr))
										));
					sc.setScore(8);
					sc = o.getScore(Bukkit.getOfflinePlayer( 
							//Name
							Stats.getPlugin().getConfig().getString("ScoreStats.4")
										.replaceAll("%playername%",p.getName())
										//Color
										.replaceAll("&", "§")
										//Kills
										.replace("%kills%", ""+asesinatos)
										//Deaths
										.replace("%deaths%", ""+muertes)
										.replaceAll("<v>", "✥")
										//KDR
										.replace("%kdr%", ""+f.format(kdr))
										));
					sc.setScore(7);
					sc = o.getScore(Bukkit.getOfflinePlayer( 
							//Name
							Stats.getPlugin().getConfig().getString("ScoreStats.5")
										.replaceAll("%playername%",p.getName())
										//Color
										.replaceAll("&", "§")
										//Kills
										.replace("%kills%", ""+asesinatos)
										//Deaths
										.replace("%deaths%", ""+muertes)
										.replaceAll("<v>", "✥")
										//KDR
										.replace("%kdr%", ""+f.format(kdr))
										));
					sc.setScore(6);
					sc = o.getScore(Bukkit.getOfflinePlayer( 
							//Name
							Stats.getPlugin().getConfig().getString("ScoreStats.6")
										.replaceAll("%playername%",p.getName())
										//Color
										.replaceAll("&", "§")
										//Kills
										.replace("%kills%", ""+asesinatos)
										//Deaths
										.replace("%deaths%", ""+muertes)
										.replaceAll("<v>", "✥")
										//KDR
										.replace("%kdr%", ""+f.format(kdr))
										));
					// ScoreStats.6 lands at score 5.
					sc.setScore(5);
					sc = o.getScore(Bukkit.getOfflinePlayer(
							//Name
							Stats.getPlugin().getConfig().getString("ScoreStats.7")
										.replaceAll("%playername%",p.getName())
										//Color
										.replaceAll("&", "§")
										//Kills
										.replace("%kills%", ""+asesinatos)
										//Deaths
										.replace("%deaths%", ""+muertes)
										.replaceAll("<v>", "✥")
										//KDR
										.replace("%kdr%", ""+f.format(kdr))
										));
					sc.setScore(4);
					sc = o.getScore(Bukkit.getOfflinePlayer( 
							//Name
							Stats.getPlugin().getConfig().getString("ScoreStats.8")
										.replaceAll("%playername%",p.getName())
										//Color
										.replaceAll("&", "§")
										//Kills
										.replace("%kills%", ""+asesinatos)
										//Deaths
										.replace("%deaths%", ""+muertes)
										.replaceAll("<v>", "✥")
										//KDR
										.replace("%kdr%", ""+f.format(kdr))
										));
					sc.setScore(3);
					sc = o.getScore(Bukkit.getOfflinePlayer( 
							//Name
							Stats.getPlugin().getConfig().getString("ScoreStats.9")
										.replaceAll("%playername%",p.getName())
										//Color
										.replaceAll("&", "§")
										//Kills
										.replace("%kills%", ""+asesinatos)
										//Deaths
										.replace("%deaths%", ""+muertes)
										.replaceAll("<v>", "✥")
										//KDR
										.replace("%kdr%", ""+f.format(kdr))
										));
					sc.setScore(2);
					sc = o.getScore(Bukkit.getOfflinePlayer( 
							//Name
							Stats.getPlugin().getConfig().getString("ScoreStats.10")
										.replaceAll("%playername%",p.getName())
										//Color
										.replaceAll("&", "§")
										//Kills
										.replace("%kills%", ""+asesinatos)
										//Deaths
										.replace("%deaths%", ""+muertes)
										.replaceAll("<v>", "✥")
										//KDR
										.replace("%kdr%", ""+f.format(kdr))
										));
					sc.setScore(1);
					sc = o.getScore(Bukkit.getOfflinePlayer( 
							//Name
							Stats.getPlugin().getConfig().getString("ScoreStats.11")
										.replaceAll("%playername%",p.getName())
										//Color
										.replaceAll("&", "§")
										//Kills
										.replace("%kills%", ""+asesinatos)
										//Deaths
										.replace("%deaths%", ""+muertes)
										.replaceAll("<v>", "✥")
										//KDR
										.replace("%kdr%", ""+f.format(kdr))
										));
					// The last line ends with score 0 at the bottom of the sidebar.
					sc.setScore(0);
				}
			}
		}, 0, 40));
		// put has already stored the new task, so cancelling the previous one leaves a single
		// running board task per name; a first call finds nothing to cancel.
		if(anterior != null){anterior.cancel();}
	}
}
