/*
 * Answers the stats command with a player's kills, deaths and kill/death ratio. The console must
 * name an online player and gets the stats-console-msg lines. A player with no argument gets their
 * own numbers, "inv" opens the stats inventory, and any other single argument shows that player's
 * numbers. The sql-stats config flag chooses between the API's SQL lookups and its plain
 * getKills/getDeaths in every branch. Whenever it returns, it returns true, so Bukkit never prints
 * the command's usage text.
 */
package me.Drink_2;

import java.text.DecimalFormat;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StatsCMD implements CommandExecutor
{
	Stats plugin;
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Read once per call and reused for every permission refusal below; & becomes § so the
		// config can use & colour codes.
		String nopermissions = Stats.getPlugin().getConfig().getString("NoPermissions").replaceAll("&", "§");
		// The console gets stats-console-msg, a player their own stats from your-stats-msg and another
		// player's from other-stats-msg, with %name%, %kills%, %deaths% and %kdr% filled in on each line.
		List<String> statsmsg = Stats.getPlugin().getConfig().getStringList("stats-console-msg");
		List<String> yourmsg = Stats.getPlugin().getConfig().getStringList("your-stats-msg");
		List<String> othermsg = Stats.getPlugin().getConfig().getStringList("other-stats-msg");
		if(!(sender instanceof Player))
		{
			if(cmd.getName().equalsIgnoreCase("stats")) {
	    		// With no name the console gets only this message; nothing returns here, so
	    		// control falls through to the final return true.
	    		if (args.length == 0) {
	    			sender.sendMessage("§cYou must specific player");
	    	    }
	    		if (args.length == 1) 
	    		{
	    			// Only online players are found; an offline or unknown name yields null and
	    			// the not-found message.
	    			Player other = sender.getServer().getPlayer(args[0]);
	    			if (other == null) {
	    				sender.sendMessage("§e" + args[0] + " §cnot found.");
	    		    }
	    			else if (Stats.getPlugin().getConfig().getBoolean("sql-stats"))
	        		{
	    				// If either SQL lookup throws, the trace is printed, nothing is sent to
	    				// the sender and control ends at the final return true.
	    				try 
	        			{
		    				int kills = API.getKillSQL(other);
		    				int deaths = API.getDeathsSQL(other);
		    				// This is double division: 7 kills and 3 deaths give 2.333.... Zero
		    				// deaths count as one, so the ratio is then the kills.
		    				double kdr = (double) kills / Math.max(deaths, 1);
		    			  	// Shows up to three decimals with no trailing zeros: 2.3333 becomes
		    			  	// 2.333 and 4.0 becomes 4.
		    			  	DecimalFormat format = new DecimalFormat("#.###");
	    	    			// Each config line becomes one chat message, so the list's order and
	    	    			// length set the reply's layout.
	    	    			for (String sendmsg : statsmsg)
	    	    			{
	        	    			sender.sendMessage(sendmsg.replaceAll("&", "§")
	        			    	 .replaceAll("%name%", other.getName())
	        			    	 .replaceAll("%kills%", kills + "")
	        			    	 .replaceAll("%deaths%", deaths + "")
	        			    	 .replaceAll("%kdr%", format.format(kdr) + ""));
	        			    	 }
		    				return true;
	        			} 
	    				catch(Exception e) 
	    				{e.printStackTrace();}
	        		}
	        		else if (!Stats.getPlugin().getConfig().getBoolean("sql-stats"))
	        		{
	        			// Builds the same reply as the SQL branch but from the plain lookups,
	        			// which are called outside any try.
	        			int kills = API.getKills(other);
	    				int deaths = API.getDeaths(other);
	    				double kdr = (double) kills / Math.max(deaths, 1);
	    			  	DecimalFormat format = new DecimalFormat("#.###");
    	    			for (String sendmsg : statsmsg)
    	    			{
    	    			sender.sendMessage(sendmsg.replaceAll("&", "§")
        		    	 .replaceAll("%name%", other.getName())
        		    	 .replaceAll("%kills%", kills + "")
        		    	 .replaceAll("%deaths%", deaths + "")
        		    	 .replaceAll("%kdr%", format.format(kdr) + ""));
    	    			}
        			    return true;
	        		}
	    		}
	    	}
		}
		else
	    {
	      Player p = (Player)sender;
	      if (cmd.getName().equalsIgnoreCase("stats")) {
	    	  if(args.length == 0)
	    	  {
	    		  // Seeing your own stats needs stats.use; without it the player gets the
	    		  // NoPermissions text.
	    		  if(p.hasPermission("stats.use")) 
	    		  {
	    			  if (Stats.getPlugin().getConfig().getBoolean("sql-stats"))
	    		        {
	    					try 
		        			{
		        				int kills = API.getKillSQL(p);
			    				int deaths = API.getDeathsSQL(p);
			    				double kdr = (double) kills / Math.max(deaths, 1);
			    			  	DecimalFormat format = new DecimalFormat("#.###");
		    	    			for (String sendmsg : yourmsg)
		    	    			{
		        	    			sender.sendMessage(sendmsg.replaceAll("&", "§")
		        			    	 .replaceAll("%name%", p.getName())
		        			    	 .replaceAll("%kills%", kills + "")
		        			    	 .replaceAll("%deaths%", deaths + "")
		        			    	 .replaceAll("%kdr%", format.format(kdr) + ""));
		    	    			}
		        			} 
		        			catch(Exception e) 
		        			{e.printStackTrace();}
	    		    	}
	    		    	else if (!Stats.getPlugin().getConfig().getBoolean("sql-stats"))
	    		    	{
	    		    		int kills = API.getKills(p);
		    				int deaths = API.getDeaths(p);
		    				double kdr = (double) kills / Math.max(deaths, 1);
		    			  	DecimalFormat format = new DecimalFormat("#.###");
			    			for (String sendmsg : yourmsg)
			    			{
			    			sender.sendMessage(sendmsg.replaceAll("&", "§")
		    		    	 .replaceAll("%name%", p.getName())
		    		    	 .replaceAll("%kills%", kills + "")
		    		    	 .replaceAll("%deaths%", deaths + "")
		    		    	 .replaceAll("%kdr%", format.format(kdr) + ""));
			    			}
	    		    	}
	    		  }
	    		  else
	    		  {
	    		    p.sendMessage(nopermissions);
	    		  }
	    	  }
	      }
	    	  if(args.length == 1)
	    	  {
	    		  // Matched ignoring case, so "INV" also opens the inventory, which requires
	    		  // stats.use.inventory.
	    		  if(args[0].equalsIgnoreCase("inv"))
	    		  {
	    			  if(p.hasPermission("stats.use.inventory"))
	    			  {
	    				  StatsInventory.statsGUI(p);
	    			  }
	    			  else
	    			  {
		    		    p.sendMessage(nopermissions);
	    			  }
	    		  }
	    		  else if (!args[0].equals("inv"))
	    		  {
	    			  // Checked before the name lookup, so a player without stats.use.other gets
	    			  // the NoPermissions text even for unknown names.
	    			  if(p.hasPermission("stats.use.other"))
	    			  {
	    				  Player other = p.getServer().getPlayer(args[0]);
	    		    	    if (other == null) {
	    		    	    	p.sendMessage("§e" + args[0] + " §cnot found.");
	    		        	    }
	    					else if (Stats.getPlugin().getConfig().getBoolean("sql-stats"))
	    	        		{
	    						// A failed SQL lookup only prints the trace, and the player gets
	    						// no reply.
	    						try 
	        		    		{
		        					int kills = API.getKillSQL(other);
			    	    			int deaths = API.getDeathsSQL(other);
				    				double kdr = (double) kills / Math.max(deaths, 1);
				    			  	DecimalFormat format = new DecimalFormat("#.###");
			    	    			for (String sendmsg : othermsg)
			    	    			{
			        	    			sender.sendMessage(sendmsg.replaceAll("&", "§")
			        			    	 .replaceAll("%name%", other.getName())
			        			    	 .replaceAll("%kills%", kills + "")
			        			    	 .replaceAll("%deaths%", deaths + "")
			        			    	 .replaceAll("%kdr%", format.format(kdr) + ""));
		        			    	 }
	        		    		} 
	        		    		catch(Exception e) 
	        		    		{e.printStackTrace();}
	    	    	    	}
	    					else if (!Stats.getPlugin().getConfig().getBoolean("sql-stats"))
	    	    	    	{
	    	    				int kills = API.getKills(other);
		    					int deaths = API.getDeaths(other);
		    					double kdr = (double) kills / Math.max(deaths, 1);
		    				  	DecimalFormat format = new DecimalFormat("#.###");
	    	    				for (String sendmsg : othermsg)
	    	    				{
	    	    				sender.sendMessage(sendmsg.replaceAll("&", "§")
		        			    	 .replaceAll("%name%", other.getName())
		        			    	 .replaceAll("%kills%", kills + "")
		        			    	 .replaceAll("%deaths%", deaths + "")
		        			    	 .replaceAll("%kdr%", format.format(kdr) + ""));
	    			        	 }
	    	    	    	}
	    			  }
	    			  else
	    			  {
	    			    p.sendMessage(nopermissions);
	    			  }
	    		  }
	    		  
	    	  }
	    	  // Any two or more arguments are rejected with a usage hint, whatever they are.
	    	  if (args.length >= 2) 
	    	  {
	    	      p.sendMessage("§cInvalid arguments.");
	    	      p.sendMessage("§eCheck your stats with: §2/stats <args>");
	    	    }
	    }
		return true;
	}
}
