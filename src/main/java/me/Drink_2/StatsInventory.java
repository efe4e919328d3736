/*
 * Shows a player their own kills, deaths and kill/death ratio as items in a chest view, and stops
 * those items from being moved. statsGUI gets the numbers through the same sql-stats switch as the
 * command, places items built by statsItem and opens the view. onClickInv recognises the view only
 * by its title, so the two title strings must stay identical.
 */
package me.Drink_2;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StatsInventory 
implements Listener
{
	
	static API api;
	
	public static void statsGUI(Player p)
	  {
	    // The title is the only thing onClickInv uses to recognise this view.
	    Inventory inv = Bukkit.createInventory(null, 27, "§b§l" + p.getName() + "'s §6§lStats");
	    if (Stats.getPlugin().getConfig().getBoolean("sql-stats"))
        {
			try 
			{
				int kills = API.getKillSQL(p);
				int deaths = API.getDeathsSQL(p);
				double kdr = (double) kills / Math.max(deaths, 1);
			  	DecimalFormat format = new DecimalFormat("#.###");
			    // In 27 slots (three rows of nine), slot 4 is top centre, slots 11 and 15 sit left
			    // and right in the middle row, and slot 22 is bottom centre.
			    inv.setItem(4, new ItemStack(statsItem(397, 0, 3, "§b§l" + p.getName() + "'s §6§lStats", "§7Show yours Stats.")));
			    inv.setItem(11, new ItemStack(statsItem(276, 0, 0, "§6§lKills: §9§l" + kills, "§7Look your Kills")));
			    inv.setItem(15, new ItemStack(statsItem(314, 0, 0, "§9§lKDR: §9§l" + format.format(kdr), "§7Look your KDR")));
			    inv.setItem(22, new ItemStack(statsItem(331, 0, 0, "§c§lDeaths: §9§l" + deaths, "§7Look your Deaths")));
			}
			catch(Exception e)
			{
				// The view still opens after the catch, only without items.
				e.printStackTrace();
			}
        }
        else if (!Stats.getPlugin().getConfig().getBoolean("sql-stats"))
        {
        	int kills = API.getKills(p);
			int deaths = API.getDeaths(p);
			double kdr = (double) kills / Math.max(deaths, 1);
		  	DecimalFormat format = new DecimalFormat("#.###");
	    	inv.setItem(4, new ItemStack(statsItem(397, 0, 3, "§b§l" + p.getName() + "'s §6§lStats", "§7Show yours Stats.")));
		    inv.setItem(11, new ItemStack(statsItem(276, 0, 0, "§6§lKills: §9§l" + kills, "§7Look your Kills")));
		    inv.setItem(15, new ItemStack(statsItem(314, 0, 0, "§9§lKDR: §9§l" + format.format(kdr), "§7Look your KDR")));
		    inv.setItem(22, new ItemStack(statsItem(331, 0, 0, "§c§lDeaths: §9§l" + deaths, "§7Look your Deaths")));
        }
	    p.openInventory(inv);
	  }
	
	@EventHandler
	public void onClickInv(InventoryClickEvent event)
	{
	    Player p = (Player)event.getWhoClicked();
	    // Compares against the title built from the clicker's own name, so only their own stats
	    // view is protected.
	    if (!event.getInventory().getName().equalsIgnoreCase("§b§l" + p.getName() + "'s §6§lStats"))
	    {
	    return;
	    }
	    // Every click action except NOTHING is cancelled, so items cannot be taken out or put in.
	    if (!event.getAction().equals(InventoryAction.NOTHING))
	    {
	    event.setCancelled(true);
	    }
	 }

	
	@SuppressWarnings("deprecation")
	public static ItemStack statsItem(int id, int amount, int data, String name, String lore)
	  {
	    ItemStack item = new ItemStack(id, amount, (short)data);
	    ItemMeta meta = item.getItemMeta();
	    meta.setDisplayName(name);
	    item.setItemMeta(meta);
	    ArrayList<String> loreList = new ArrayList<String>();
	    loreList.add(lore);
	    meta.setLore(loreList);
	    // Set again after the lore is added, so the returned item carries both the name and the
	    // lore.
	    item.setItemMeta(meta);
	    return item;
	  }

}
