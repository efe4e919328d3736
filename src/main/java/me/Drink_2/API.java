/*
 * Keeps kill and death counts per player in the YAML data held by Stats.config, under
 * "Stats.<name>.Kills" and "Stats.<name>.Deaths". When MySQL-Activate is true, each addition is
 * also mirrored into the stats table through Stats.conn. The add methods change the YAML only in
 * memory, so a caller must save the file, as Stats.onStats does. The SQL getters read the table
 * directly and never touch the YAML.
 */
package me.Drink_2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.entity.Player;

public class API {

	static Stats sss;
	//AÑADIR LAS KILLS AL PLAYER
	public static void addKills(Player p, int add) {
		// Reading through getKills makes a missing entry count as 0, because getInt returns 0 for
		// an absent path; a first kill stores 0+1=1.
		Stats.config.set("Stats."+p.getName()+".Kills", (getKills(p)+add));
		if(Stats.getPlugin().getConfig().getBoolean("MySQL-Activate") == true){
			try(PreparedStatement s = Stats.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?")){ 
				s.setString(1, p.getName());
				ResultSet rs = s.executeQuery();
				rs.next(); 
				// The row is the one ponerenSql inserts on join; the new total is the stored
				// column plus add, so 4 stored kills plus 1 writes 5.
				if(rs.getString("PlayerName")!= null){
					int kills = rs.getInt("kills");
					try(PreparedStatement actualizar = Stats.conn.prepareStatement("UPDATE stats SET kills = ? WHERE PlayerName = ?")){
						actualizar.setInt(1, kills+add);
						actualizar.setString(2, p.getName());
						actualizar.executeUpdate();
					}
				}
			}catch(Exception e){e.printStackTrace();}
		}
	}
	//CONSEGUIR LAS KILLS DEL JUGADOR
	public static int getKills(Player p) {
		return Stats.config.getInt("Stats."+p.getName()+".Kills");
	}
	//AÑADIR LAS MUERTES AL PLAYER
	public static void addDeaths(Player p, int add) {
		Stats.config.set("Stats."+p.getName()+".Deaths", (getDeaths(p)+add));
		if(Stats.getPlugin().getConfig().getBoolean("MySQL-Activate") == true){
			try(PreparedStatement s = Stats.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?")){ 
				s.setString(1, p.getName());
				ResultSet rs = s.executeQuery();
				rs.next(); 
				if(rs.getString("PlayerName")!= null){
					int deaths = rs.getInt("deaths");
					try(PreparedStatement actualizar = Stats.conn.prepareStatement("UPDATE stats SET deaths = ? WHERE PlayerName = ?")){
						actualizar.setInt(1, deaths+add);
						actualizar.setString(2, p.getName());
						actualizar.executeUpdate();
					}
				}
			}catch(Exception e){e.printStackTrace();}
		}
	}
	//CONSEGUIR LAS MUERTES DEL JUGADOR
	public static int getDeaths(Player p) {
		return Stats.config.getInt("Stats."+p.getName()+".Deaths");
	}
	//OVTENER MUERTES DESDE SQL
	public static int getDeathsSQL(Player p) throws SQLException {
		// Reads the deaths column of the first row whose name matches; the YAML count is not
		// consulted, so the two stores can differ.
		try(PreparedStatement s = Stats.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?")){
			s.setString(1, p.getName());
			ResultSet rs = s.executeQuery();
			rs.next(); 
			return rs.getInt("deaths"); // DEATHS
		}
	}
	//OVTENER ASESINATOS DESDE SQL
		public static int getKillSQL(Player p) throws SQLException {
			try(PreparedStatement s = Stats.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?")){
				s.setString(1, p.getName());
				ResultSet rs = s.executeQuery();
				rs.next(); 
				return rs.getInt("kills"); // KILLS
			}
		}
}
