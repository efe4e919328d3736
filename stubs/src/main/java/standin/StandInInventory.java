// Stand-in for a Minecraft chest window: a title and its slots.
package standin;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

class StandInInventory implements Inventory {
	final ItemStack[] items;
	private final String title;

	StandInInventory(int size, String title) {
		items = new ItemStack[size];
		this.title = title;
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	public String getName() {
		return title;
	}

	/** The title, then one line per item: slot, id:data, amount, name and lore. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("window " + title + "\n");
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] != null) {
				text.append("slot ").append(slot).append(": ").append(items[slot]).append('\n');
			}
		}
		return text.toString();
	}
}
