// Stand-in for the Vault plugin with an economy plugin behind it: keeps each player's balance and prints each deposit.
package standin;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Deposits never fail or check for an account, and getConfig gives a new empty configuration on
 * each call instead of a saved one.
 */
class Vault implements Plugin, Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public EconomyResponse depositPlayer(String playerName, double amount) {
		double balance = balances.merge(playerName, amount, Double::sum);
		System.out.println("[Vault] " + playerName + " +" + amount + ", balance " + balance);
		return new EconomyResponse(amount, balance);
	}

	public FileConfiguration getConfig() {
		return new YamlConfiguration();
	}

	public PluginDescriptionFile getDescription() {
		return new PluginDescriptionFile(new ByteArrayInputStream("name: Vault".getBytes()));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
