// Stand-in for Vault's API (net.milkbowl.vault.economy.Economy).
package net.milkbowl.vault.economy;

public interface Economy {
	EconomyResponse depositPlayer(String playerName, double amount);
}
