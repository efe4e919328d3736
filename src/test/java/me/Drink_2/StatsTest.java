/*
 * Drives the Stats plugin end to end through a Console and checks what it prints, what it stores
 * and what its static API returns. Each test starts from an empty plugins folder with System.out
 * redirected into a buffer. It may write config.yml lines, then calls start, which loads and
 * enables the plugin, and type, which feeds console lines and hands back the text printed since
 * the last call. Results are read back from PlayerStats.yml, from API methods found by reflection,
 * and in the MySQL tests from the stats table and the plugin's own connection. A loopback HTTP
 * server shared by the whole class answers the update check with the static latest version.
 */
package me.Drink_2;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Comparator;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mysql.jdbc.MySQLConnection;

import standin.Console;

/**
 * Runs the plugin from target/classes on the stand-in server, in target/server, as the console
 * lines of ../shared/jobs.md. The MySQL tests need the MariaDB that .ci/run starts.
 */
public class StatsTest {
	/**
	 * Only these keys are written; every other key the plugin reads falls back to the jar's
	 * config.yml through the defaults that getConfig attaches.
	 */
	static final String[] MYSQL = { "MySQL-Activate: true", "password: stats" };
	static final PrintStream STDOUT = System.out;
	/**
	 * Static because the server thread reads it on every request; newServerFolder resets it to
	 * 1.0, the plugin's own version, so by default no update notice is printed.
	 */
	static String latest = "1.0";
	/**
	 * type empties this on each call, so each result holds only what was printed since the
	 * previous call.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Console console;

	// The update check's address reaches this local HTTP server through the JVM's proxy setting.
	@BeforeClass
	public static void updateServer() throws Exception {
		ServerSocket http = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread answer = new Thread(() -> {
			while (true) {
				try (Socket client = http.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
					// Reads and drops the request line and headers up to the blank line that ends
					// them, since the reply is the same for every path.
					while (!request.readLine().isEmpty()) {
					}
					// There are no headers and no Content-Length: the body is latest plus a
					// newline, and closing the socket at the end of the try marks where it ends.
					client.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + latest + "\n").getBytes());
				} catch (IOException e) {
					return;
				}
			}
		});
		// A daemon thread, so the JVM can exit after the tests while this one is still blocked in
		// accept.
		answer.setDaemon(true);
		answer.start();
		// These properties apply to http URLs only; every such request, whatever host it names,
		// goes to this server as its proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getLocalPort()));
	}

	@Before
	public void newServerFolder() throws Exception {
		latest = "1.0";
		if (new File("plugins").exists()) {
			// Reverse order puts each path after its children, so files are deleted before their
			// folders; this removes config.yml and PlayerStats.yml left by an earlier test.
			Files.walk(Paths.get("plugins")).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
		// UTF-8 here matches the decoding in type, so the § and ✥ characters in expected strings
		// survive; autoflush puts output into the buffer at once.
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@After
	public void restoreOutput() {
		System.setOut(STDOUT);
	}

	String start(String... settings) throws Exception {
		// With no settings no config.yml exists, so enable writes the jar's default, which the
		// first test compares byte for byte; otherwise each argument is one line, e.g. "Money:"
		// and "  Activate: true" form a nested key.
		if (settings.length > 0) {
			new File("plugins/Stats").mkdirs();
			Files.write(Paths.get("plugins/Stats/config.yml"), Arrays.asList(settings));
		}
		console = new Console(new File("../classes"));
		return type();
	}

	String type(String... lines) throws Exception {
		for (String line : lines) {
			console.line(line);
		}
		String printed = out.toString("UTF-8");
		out.reset();
		return printed;
	}

	// Alice: 2 kills, 1 death; Bob: 0 kills, 2 deaths; Carol: 1 kill, 0 deaths.
	String fight() throws Exception {
		// Each join gives a name and then its permissions, and "death X Y" means X died with Y as
		// killer: Alice holds all three permissions, Bob only stats.use, Carol only
		// stats.use.inventory.
		return type("join Alice stats.use stats.use.other stats.use.inventory", "join Bob stats.use",
				"join Carol stats.use.inventory",
				"death Bob Alice", "death Bob Alice", "death Alice Carol");
	}

	Object api(String method, Object... args) throws Exception {
		ClassLoader plugin = Bukkit.getPluginManager().getPlugin("Stats").getClass().getClassLoader();
		// API is loaded through the running plugin's own class loader; the first public method
		// with the name is called, so overloads are not told apart, and invoke(null, ...) allows
		// only static methods. Results come back boxed, so assertEquals(3, ...) passes only for an
		// Integer.
		for (Method m : plugin.loadClass("me.Drink_2.API").getMethods()) {
			if (m.getName().equals(method)) {
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	int fileCount(String path) {
		// Re-reads the file on each call; a missing file or path gives 0, since loadConfiguration
		// returns an empty configuration for a missing file and getInt falls back to 0.
		return YamlConfiguration.loadConfiguration(new File("plugins/Stats/PlayerStats.yml")).getInt(path);
	}

	@Test
	public void enableWritesConfigAndRegistersAndDisableClearsPlugin() throws Exception {
		String printed = start();
		assertThat(printed, containsString("§c[Stats] §bMySQL-Activate is: §6false"));
		assertThat(printed, not(containsString("New version")));
		assertArrayEquals(Files.readAllBytes(Paths.get("../classes/config.yml")),
				Files.readAllBytes(Paths.get("plugins/Stats/config.yml")));
		// A bare stats from the console gets an answer here, unlike the Unknown command seen once
		// the plugin has disabled itself.
		assertEquals("§cYou must specific player\n", type("stats"));
		Method getPlugin = Bukkit.getPluginManager().getPlugin("Stats").getClass().getMethod("getPlugin");
		assertNotNull(getPlugin.invoke(null));
		type("stop");
		assertNull(getPlugin.invoke(null));
	}

	@Test
	public void differentVersionPrintsNotice() throws Exception {
		latest = "2.0";
		assertThat(start(), containsString(
				"§c[Stats] §bNew version avaible\n§c[Stats] §bYou current version is: 1.0 new version is: 2.0\n"));
	}

	@Test
	public void joinStartsBoardRefreshedEvery40Ticks() throws Exception {
		start();
		fight();
		// The first tick draws the board; Alice then dies a second time, and 39 more ticks make 40
		// in all, one short of the refresh at tick 41, so the board below still shows 1 death.
		type("tick", "death Alice Carol", "tick 39");
		// Scores from 11 down to 0 fix the line order, and each value line has its own number of
		// trailing spaces, so equal values stay separate entries; KDR 2 is 2 kills over 1 death.
		assertEquals("SIDEBAR §6§lStats\n11 §e\n10 §7Alice\n9 §1 \n8 §a✥ Kills\n7 §f2 \n6 §2 \n5 §c✥ Deaths\n"
				+ "4 §f1  \n3 §3 \n2 §b✥ KDR\n1 §f2   \n0 §4 \n", type("board Alice"));
		type("tick");
		assertThat(type("board Alice"), containsString("\n4 §f2  \n"));
		assertThat(type("board Carol"), containsString("\n1 §f2   \n"));
	}

	@Test
	public void pvpDeathCountsOnlyPlayerKills() throws Exception {
		start();
		fight();
		type("death Bob");
		assertEquals(2, fileCount("Stats.Alice.Kills"));
		assertEquals(1, fileCount("Stats.Alice.Deaths"));
		assertEquals(2, fileCount("Stats.Bob.Deaths"));
	}

	@Test
	public void pvpKillPaysKillerThroughVault() throws Exception {
		start("Money:", "  Activate: true");
		String printed = fight();
		assertThat(printed, containsString("[Vault] Alice +10.0, balance 20.0\n"));
		assertThat(printed, containsString("[to Alice] §aYou killed Bob and earned 10$.\n[to Bob] §cAlice killed you.\n"));
	}

	@Test
	public void consoleStatsOfOnlinePlayer() throws Exception {
		start();
		fight();
		// Alice has 2 kills over 1 death, giving KDR 2; Carol has 0 deaths, so her KDR shows her
		// kill count, 1.
		assertEquals("§6Alice: §aKills 2 §cDeaths 1 §bKDR 2\n", type("stats Alice"));
		assertEquals("§6Carol: §aKills 1 §cDeaths 0 §bKDR 1\n", type("stats Carol"));
		assertEquals("§eZed §cnot found.\n", type("stats Zed"));
		assertEquals("§cYou must specific player\n", type("stats"));
	}

	@Test
	public void playerOwnStatsNeedStatsUse() throws Exception {
		start();
		fight();
		assertEquals("[to Alice] §6Your stats\n[to Alice] §aKills: §f2\n[to Alice] §cDeaths: §f1\n[to Alice] §bKDR: §f2\n",
				type("as Alice stats"));
		assertEquals("[to Carol] §cYou do not have permission to do that.\n", type("as Carol stats"));
	}

	@Test
	public void otherPlayersStatsNeedStatsUseOther() throws Exception {
		start();
		fight();
		assertEquals("[to Alice] §6Stats of Bob\n[to Alice] §aKills: §f0\n[to Alice] §cDeaths: §f2\n[to Alice] §bKDR: §f0\n",
				type("as Alice stats Bob"));
		assertEquals("[to Alice] §eZed §cnot found.\n", type("as Alice stats Zed"));
		assertEquals("[to Bob] §cYou do not have permission to do that.\n", type("as Bob stats Alice"));
	}

	@Test
	public void statsWindowNeedsStatsUseInventory() throws Exception {
		start();
		fight();
		assertEquals("window §b§lAlice's §6§lStats\n"
				+ "slot 4: 397:3 x0 §b§lAlice's §6§lStats [§7Show yours Stats.]\n"
				+ "slot 11: 276:0 x0 §6§lKills: §9§l2 [§7Look your Kills]\n"
				+ "slot 15: 314:0 x0 §9§lKDR: §9§l2 [§7Look your KDR]\n"
				+ "slot 22: 331:0 x0 §c§lDeaths: §9§l1 [§7Look your Deaths]\n", type("as Alice stats inv"));
		assertEquals("[to Bob] §cYou do not have permission to do that.\n", type("as Bob stats inv"));
		assertThat(type("as Carol stats inv"), containsString("§9§lKDR: §9§l1 "));
	}

	@Test
	public void statsWindowCancelsItemClicks() throws Exception {
		start();
		fight();
		type("as Alice stats inv");
		// Slot 11 holds the Kills item, so the click is a pickup and is cancelled; slot 0 is
		// empty, so its action is NOTHING and the click is left alone.
		assertEquals("click cancelled\n", type("click Alice 11"));
		assertEquals("click not cancelled\n", type("click Alice 0"));
	}

	@Test
	public void tooManyArgumentsPrintUsage() throws Exception {
		start();
		type("join Alice");
		// Alice has no permissions yet gets the usage text, so the argument count is checked
		// before any permission.
		assertEquals("[to Alice] §cInvalid arguments.\n[to Alice] §eCheck your stats with: §2/stats <args>\n",
				type("as Alice stats a b"));
	}

	@Test
	public void apiAddsToFileCounts() throws Exception {
		start();
		fight();
		// Bob starts with 0 kills and 2 deaths, so adding 3 and 2 gives 3 and 4.
		api("addKills", Bukkit.getServer().getPlayer("Bob"), 3);
		api("addDeaths", Bukkit.getServer().getPlayer("Bob"), 2);
		assertEquals(3, api("getKills", Bukkit.getServer().getPlayer("Bob")));
		assertEquals(4, api("getDeaths", Bukkit.getServer().getPlayer("Bob")));
	}

	// MySQL: each test starts from no stats table.

	Connection database() throws Exception {
		Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/stats", "stats", "stats");
		db.createStatement().executeUpdate("DROP TABLE IF EXISTS stats");
		return db;
	}

	String rows(Connection db) throws Exception {
		StringBuilder rows = new StringBuilder();
		// Columns are read by position, name then kills then deaths, giving lines such as "Alice 2
		// 1"; ordering by name keeps the text stable.
		ResultSet rs = db.createStatement().executeQuery("SELECT * FROM stats ORDER BY PlayerName");
		while (rs.next()) {
			rows.append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(' ').append(rs.getInt(3)).append('\n');
		}
		return rows.toString();
	}

	// The plugin's own connection: the statements it holds open, and the SELECTs it has run.
	long[] pluginConnection() throws Exception {
		Field field = Bukkit.getPluginManager().getPlugin("Stats").getClass().getDeclaredField("conn");
		field.setAccessible(true);
		Connection conn = (Connection) field.get(null);
		// Taken before the status statement below is created, so that statement is not counted;
		// getActiveStatementCount is Connector/J's count of statements not yet closed.
		long open = ((MySQLConnection) conn).getActiveStatementCount();
		try (Statement status = conn.createStatement()) {
			ResultSet rs = status.executeQuery("SHOW SESSION STATUS LIKE 'Com_select'");
			rs.next();
			return new long[] { open, rs.getLong(2) };
		}
	}

	@Test
	public void mysqlEnableConnectsAndCreatesTable() throws Exception {
		try (Connection db = database()) {
			assertThat(start(MYSQL), containsString("§c[Stats] §bSuccess connect with your database\n"));
			assertTrue(db.getMetaData().getTables(null, null, "stats", null).next());
		}
	}

	@Test
	public void mysqlWrongPasswordDisablesPlugin() throws Exception {
		database().close();
		String printed = start("MySQL-Activate: true", "password: wrong");
		assertThat(printed, containsString(
				"§c[Stats] §4Error when connect with your database\n§c[Stats] §4Verify error: Access denied"));
		assertThat(printed, containsString("§c[Stats] §4Disable plugin.\n"));
		assertEquals("Unknown command\n", type("stats Alice"));
	}

	@Test
	public void mysqlJoinInsertsRowOnce() throws Exception {
		try (Connection db = database()) {
			start(MYSQL);
			type("join Alice", "join Alice");
			assertEquals("Alice 0 0\n", rows(db));
		}
	}

	@Test
	public void mysqlPvpKillCountsInTableAndFile() throws Exception {
		try (Connection db = database()) {
			start(MYSQL);
			fight();
			assertEquals("Alice 2 1\nBob 0 2\nCarol 1 0\n", rows(db));
			assertEquals(2, fileCount("Stats.Alice.Kills"));
			assertEquals(2, api("getKillSQL", Bukkit.getServer().getPlayer("Alice")));
			assertEquals(2, api("getDeathsSQL", Bukkit.getServer().getPlayer("Bob")));
		}
	}

	@Test
	public void sqlStatsShowTableCounts() throws Exception {
		try (Connection db = database()) {
			// sql-stats makes reads come from the table: Alice joins without fighting, so her file
			// counts stay 0, and any 7 shown below can only come from the row set here.
			start(MYSQL[0], MYSQL[1], "sql-stats: true");
			type("join Alice stats.use stats.use.inventory");
			PreparedStatement update = db.prepareStatement("UPDATE stats SET kills = ?, deaths = ? WHERE PlayerName = ?");
			update.setInt(1, 7);
			update.setInt(2, 1);
			update.setString(3, "Alice");
			update.executeUpdate();
			assertEquals("§6Alice: §aKills 7 §cDeaths 1 §bKDR 7\n", type("stats Alice"));
			assertThat(type("as Alice stats"), containsString("[to Alice] §aKills: §f7\n[to Alice] §cDeaths: §f1\n"));
			type("tick");
			assertThat(type("board Alice"), containsString("\n7 §f7 \n6 §2 \n5 §c✥ Deaths\n4 §f1  \n"));
			assertThat(type("as Alice stats inv"), containsString("§6§lKills: §9§l7"));
			update.setInt(2, 0);
			update.executeUpdate();
			type("tick 40");
			assertThat(type("board Alice"), containsString("\n1 §f7   \n"));
			assertThat(type("as Alice stats inv"), containsString("§9§lKDR: §9§l7 "));
			// After a rejoin one board task is left; each refresh runs two SELECTs and closes them.
			type("join Alice", "tick 40");
			long[] before = pluginConnection();
			// 400 ticks hold exactly 10 refreshes 40 ticks apart, at two SELECTs each, hence 20
			// more; a second board task would double that, and an unclosed statement would raise
			// the open count.
			type("tick 400");
			long[] after = pluginConnection();
			assertEquals(before[0], after[0]);
			assertEquals(before[1] + 20, after[1]);
		}
	}
}
