// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryAction).
package org.bukkit.event.inventory;

public enum InventoryAction {
	NOTHING, PICKUP_ALL
}
