// Stand-in for an online player of a Minecraft server: name, permissions, killer, sidebar and open window.
package standin;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Prints messages to standard output and answers permissions only from a fixed set, without the
 * operator and default permissions that Bukkit also checks.
 */
class StandInPlayer implements Player {
	private final String name;
	private final Set<String> permissions;
	Player killer;
	StandInBoard board;
	StandInInventory window;

	StandInPlayer(String name, Collection<String> permissions) {
		this.name = name;
		this.permissions = new HashSet<String>(permissions);
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public void setScoreboard(Scoreboard scoreboard) {
		board = (StandInBoard) scoreboard;
	}

	public Player getKiller() {
		return killer;
	}

	public boolean isOnline() {
		return getServer().getPlayer(name) == this;
	}

	public InventoryView openInventory(Inventory inventory) {
		window = (StandInInventory) inventory;
		System.out.print(window);
		return new InventoryView() {
		};
	}
}
