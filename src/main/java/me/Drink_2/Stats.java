/*
 * Main plugin class. On enable it hooks into a Vault economy, registers the stats command and
 * checks a remote version string. When MySQL-Activate is set it opens a MySQL connection,
 * disabling the plugin on failure, and creates the stats table; it then publishes itself through
 * the static plugin field and registers its listeners. On join it may start the scoreboard and
 * makes sure an SQL row exists. On a kill by a player it pays the killer, counts a kill and a
 * death through API and saves PlayerStats.yml. The static file, config and conn fields are shared
 * with API and ScoreStats.
 */
package me.Drink_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.libs.jline.internal.InputStreamReader;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Stats extends JavaPlugin implements Listener {

	// ARCHIVOS
	public static File file = new File("plugins/Stats/PlayerStats.yml");
	/**
	 * Loaded when the class is initialised, before onEnable; a file that does not exist yet gives
	 * an empty configuration, and counts then start at 0.
	 */
	public static YamlConfiguration config = YamlConfiguration
			.loadConfiguration(file);
	// ECONOMY
	Economy econ;
	// PLUGIN
	public static Plugin plugin;
	// MYSQL
	String sql = "jdbc:mysql://" + getConfig().getString("host") + ":"
			+ getConfig().getInt("port") + "/" + getConfig().getString("db");
	String user = getConfig().getString("user");
	String contra = getConfig().getString("password");
	static Connection conn;
	Statement s;

	@Override
	public void onEnable() {
		//Economy
		setupEconomy();
		this.getCommand("stats").setExecutor(new StatsCMD());
		checkActuali(this);
		Bukkit.getConsoleSender().sendMessage("§c[Stats] §bMySQL-Activate is: §6" + getConfig().getBoolean("MySQL-Activate"));
		if(getConfig().getBoolean("MySQL-Activate") == true){
			try {
				Class.forName("com.mysql.jdbc.Driver");
				conn = DriverManager.getConnection(sql, user, contra);
				s = conn.createStatement();
				Bukkit.getConsoleSender().sendMessage("§c[Stats] §bSuccess connect with your database");
			} catch (Exception e) {
				Bukkit.getConsoleSender().sendMessage("§c[Stats] §4Error when connect with your database");
				Bukkit.getConsoleSender().sendMessage("§c[Stats] §4Verify error: " +e.getMessage());
				Bukkit.getConsoleSender().sendMessage("§c[Stats] §4Disable plugin.");
				// Nothing more is set up for a plugin that has just been disabled.
				Bukkit.getPluginManager().disablePlugin(this);
				return;
			}
			//Include tables.
			try(Statement tablecheck = conn.createStatement()){
				// The column order here must match the INSERT in ponerenSql, which supplies name,
				// kills and deaths by position.
				tablecheck.executeUpdate("CREATE TABLE IF NOT EXISTS `stats` (PlayerName VARCHAR(28), kills INT, deaths INT);");
			}catch(Exception e){e.printStackTrace();}
			
		}
		// CONFIG
		getConfig();
		saveDefaultConfig();

		// PLUGIN
		this.plugin = this;

		// EVENTOS
		getServer().getPluginManager().registerEvents(this, this);
		getServer().getPluginManager().registerEvents(new StatsInventory(), this);
	}

	@Override
	public void onDisable() {
		plugin = null;
		saveDefaultConfig();
		// Closing the connection also closes its statements; onEnable opens a new one.
		try{
			if(conn != null){conn.close();}
		}catch(Exception e){e.printStackTrace();}
	}
	//OBTENER PLUGIN
	public static Plugin getPlugin() {
		return plugin;
	}
	//CHECK VERSION
	public static void checkActuali(Plugin p) {
		try {
			URL obtenerversion = new URL("http://update-check.example");
			String version;
			try (BufferedReader lector = new BufferedReader(new InputStreamReader(
					obtenerversion.openStream()))) {
				version = lector.readLine();
			}
			// A null line, such as an empty response, never matches the version, so it is reported
			// as a new version.
			if (!p.getDescription().getVersion().equalsIgnoreCase(version)) {
				Bukkit.getConsoleSender().sendMessage("§c[Stats] §bNew version avaible");
				Bukkit.getConsoleSender().sendMessage("§c[Stats] §bYou current version is: " +p.getDescription().getVersion() + " new version is: " + version);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//SETUP ECONOMY
	private boolean setupEconomy() {
		// econ stays null without Vault or a registered economy provider, so Money.Activate needs
		// both; without them kills are counted with no reward.
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer()
				.getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		return econ != null;
	}
	
	
			
	
	//EVENTOS
	@EventHandler
	public void onJoin (PlayerJoinEvent event) {
		Player p = event.getPlayer();
		if(getConfig().getBoolean("JoinSetBoard") == true) {
			ScoreStats.Scorestats(p);
			}
		ponerenSql(p);
 	}
	
	//AÑADIR PLAYER A SQL
	public void ponerenSql(Player p) {
		if(getConfig().getBoolean("MySQL-Activate") == true){
			try (PreparedStatement stat = conn.prepareStatement("SELECT PlayerName FROM stats WHERE PlayerName = ?")) {
				stat.setString(1, p.getName());
				ResultSet rs = stat.executeQuery();
				// An insert happens only when no row matches, so rejoining never adds duplicates;
				// new rows start at 0 kills and 0 deaths, which API's update paths need to find.
				if(!rs.next()){
					try (PreparedStatement stat1 = conn.prepareStatement("INSERT INTO stats VALUES (?,0,0)")) {
						stat1.setString(1, p.getName());
						stat1.executeUpdate(); 
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// KILLS / DEATHS
	@EventHandler
	public void onStats(PlayerDeathEvent event) {
		Player murio = event.getEntity();
		Player asesino = murio.getKiller();
		// getKiller is null for deaths not caused by a player, and instanceof fails on null, so
		// those deaths change no counts.
		if (murio instanceof Player && asesino instanceof Player) {
			if (getConfig().getBoolean("Money.Activate") == true && econ != null) {
				String amsg = getConfig().getString("Money.MsgKilled").replaceAll("&", "§")
						.replace("%killed%", asesino.getName())
						.replace("%death%", murio.getName())
						.replace("%money%", getConfig().getInt("Money.MoneyPerKill")+"");

				String mmsg = getConfig().getString("Money.MsgDeath").replaceAll("&", "§")
						.replace("%killed%", asesino.getName())
						.replace("%death%", murio.getName()).replace("%money%", getConfig().getInt("Money.MoneyPerKill")+"");
				// Pays the same Money.MoneyPerKill amount shown as %money% in both messages.
				econ.depositPlayer(asesino.getName(),
						getConfig().getInt("Money.MoneyPerKill"));
				if (getConfig().getBoolean("Money.Messages") == true) {
					asesino.sendMessage(amsg);
					murio.sendMessage(mmsg);
				}
			}
			try {

				API.addKills(asesino, 1);
				API.addDeaths(murio, 1);
				// Saving after both adds writes the kill and the death to disk together.
				config.save(file);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
