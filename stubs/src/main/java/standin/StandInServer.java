// Stand-in for a Minecraft server running Bukkit plugins: plugins, players, listeners, commands, scheduler and scoreboards.
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Serves every Bukkit service a plugin asks for from one object, driven by calls to load, enable,
 * fire, dispatch, tick and stop instead of a game loop.
 */
public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler, ScoreboardManager,
		ConsoleCommandSender {
	final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	final Set<Plugin> enabled = new HashSet<Plugin>();
	final Map<String, StandInPlayer> players = new TreeMap<String, StandInPlayer>(String.CASE_INSENSITIVE_ORDER);
	private final List<Handler> handlers = new ArrayList<Handler>();
	private final List<Task> tasks = new ArrayList<Task>();
	private final Vault vault = new Vault();
	private long tick;

	StandInServer() {
		Bukkit.setServer(this);
		plugins.put("Vault", vault);
	}

	/** Loads a plugin jar (or classes folder) by the main class its plugin.yml names. */
	void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		plugins.put(description.getName(), (Plugin) loader.loadClass(description.getMain()).newInstance());
	}

	/** Enables Vault, then the plugins in the order they were loaded. */
	void enable() {
		for (Plugin plugin : plugins.values()) {
			enabled.add(plugin);
			try {
				plugin.onEnable();
			} catch (Throwable e) {
				System.out.println("Error occurred while enabling " + plugin.getDescription().getName());
				e.printStackTrace();
				disablePlugin(plugin);
			}
		}
	}

	void stop() {
		for (Plugin plugin : plugins.values()) {
			disablePlugin(plugin);
		}
	}

	void fire(Object event) {
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			// Handlers run in the order they were registered, whatever their EventPriority or
			// ignoreCancelled setting, unlike Bukkit, which orders them by priority.
			if (handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (ReflectiveOperationException e) {
					System.out.println("Could not pass event " + event.getClass().getSimpleName() + " to "
							+ handler.plugin.getDescription().getName());
					e.printStackTrace();
				}
			}
		}
	}

	/** Runs the command named by words[from], with the words after it as arguments. */
	void dispatch(CommandSender sender, String[] words, int from) {
		for (Plugin plugin : plugins.values()) {
			PluginCommand command = enabled.contains(plugin) && plugin instanceof JavaPlugin
					? ((JavaPlugin) plugin).getCommand(words[from]) : null;
			if (command != null) {
				try {
					command.execute(sender, words[from], Arrays.copyOfRange(words, from + 1, words.length));
				} catch (Throwable e) {
					sender.sendMessage("An internal error occurred while attempting to perform this command");
					e.printStackTrace();
				}
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	void tick(long count) {
		for (long i = 0; i < count; i++) {
			tick++;
			for (Task task : new ArrayList<Task>(tasks)) {
				if (task.next <= tick) {
					task.next = tick + task.period;
					try {
						task.runnable.run();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task(plugin, runnable, tick + Math.max(delay, 1), period);
		tasks.add(task);
		return task;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		if (!enabled.contains(plugin)) {
			// Bukkit throws IllegalPluginAccessException here, but this stub throws
			// IllegalStateException.
			throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		}
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			plugin.onDisable();
			handlers.removeIf(handler -> handler.plugin == plugin);
			tasks.removeIf(task -> task.plugin == plugin);
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return service == Economy.class ? (RegisteredServiceProvider<T>) new RegisteredServiceProvider<Economy>(vault) : null;
	}

	public Scoreboard getNewScoreboard() {
		return new StandInBoard();
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		// The offline player carries only its name.
		return () -> name;
	}

	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new StandInInventory(size, title);
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}

	public Server getServer() {
		return this;
	}

	public ConsoleCommandSender getConsoleSender() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	public ScoreboardManager getScoreboardManager() {
		return this;
	}

	private static class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;

		Handler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}

	private class Task implements BukkitTask {
		final Plugin plugin;
		final Runnable runnable;
		long next;
		final long period;

		Task(Plugin plugin, Runnable runnable, long next, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}

		public void cancel() {
			tasks.remove(this);
		}
	}
}
