// Stand-in for the Bukkit API (org.bukkit.inventory.InventoryView).
package org.bukkit.inventory;

public abstract class InventoryView {
}
