// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack): an item id, data value, amount, name and lore.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final int type;
	private final int amount;
	private final short damage;
	private Meta meta = new Meta();

	public ItemStack(int type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount, stack.damage);
		meta = stack.meta.copy();
	}

	public ItemMeta getItemMeta() {
		return meta.copy();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = ((Meta) itemMeta).copy();
		return true;
	}

	/**
	 * Unlike Bukkit's ItemStack{...} form, this prints id:data, amount, name and lore.
	 */
	@Override
	public String toString() {
		return type + ":" + damage + " x" + amount + " " + meta.name + " " + meta.lore;
	}

	private static final class Meta implements ItemMeta {
		String name;
		List<String> lore = new ArrayList<String>();

		Meta copy() {
			Meta copy = new Meta();
			copy.name = name;
			copy.lore.addAll(lore);
			return copy;
		}

		public void setDisplayName(String name) {
			this.name = name;
		}

		public void setLore(List<String> lore) {
			this.lore = new ArrayList<String>(lore);
		}
	}
}
