// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryClickEvent).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent {
	private final HumanEntity whoClicked;
	private final Inventory inventory;
	private final InventoryAction action;
	private boolean cancelled;

	/**
	 * Unlike Bukkit's, it is built from an inventory, with no view, slot or click type.
	 */
	public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, InventoryAction action) {
		this.whoClicked = whoClicked;
		this.inventory = inventory;
		this.action = action;
	}

	public HumanEntity getWhoClicked() {
		return whoClicked;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public InventoryAction getAction() {
		return action;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
