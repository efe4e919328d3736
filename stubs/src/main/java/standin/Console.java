// Stand-in for a Minecraft server's console: loads plugins/*.jar, then reads players' actions and console commands, one a line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Console {
	private final StandInServer server = new StandInServer();

	/** Loads each plugin jar (or classes folder) and enables Vault and then them. */
	public Console(File... plugins) throws Exception {
		for (File plugin : plugins) {
			server.load(plugin);
		}
		server.enable();
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, "UTF-8"));
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		Console console = new Console(jars == null ? new File[0] : jars);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		while (true) {
			String line = in.readLine();
			try {
				if (!console.line(line == null ? "stop" : line)) {
					return;
				}
			} catch (RuntimeException e) {
				System.out.println("Could not do that: " + e);
			}
		}
	}

	/** Carries out one console line; false once the server has stopped. */
	public boolean line(String line) {
		String[] words = line.trim().split("\\s+");
		StandInPlayer player = server.players.get(words.length > 1 ? words[1] : "");
		if (player == null && Arrays.asList("death", "as", "click", "board").contains(words[0])) {
			System.out.println((words.length > 1 ? words[1] : "That player") + " is not online");
			return true;
		}
		switch (words[0]) {
		case "join":
			player = new StandInPlayer(words[1], Arrays.asList(words).subList(2, words.length));
			server.players.put(words[1], player);
			server.fire(new PlayerJoinEvent(player));
			break;
		case "death":
			player.killer = words.length > 2 ? server.players.get(words[2]) : null;
			server.fire(new PlayerDeathEvent(player));
			break;
		case "as":
			server.dispatch(player, words, 2);
			break;
		case "click":
			int slot = Integer.parseInt(words[2]);
			InventoryClickEvent click = new InventoryClickEvent(player, player.window,
					player.window.items[slot] == null ? InventoryAction.NOTHING : InventoryAction.PICKUP_ALL);
			server.fire(click);
			System.out.println("click " + (click.isCancelled() ? "cancelled" : "not cancelled"));
			break;
		case "tick":
			server.tick(words.length > 1 ? Long.parseLong(words[1]) : 1);
			break;
		case "board":
			System.out.print(player.board == null ? "no sidebar\n" : player.board);
			break;
		case "stop":
			server.stop();
			return false;
		case "":
			break;
		default:
			server.dispatch(server, words, 0);
		}
		return true;
	}
}
