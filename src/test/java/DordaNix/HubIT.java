/*
 * Integration tests that load the built Hub.jar into a proxy started once for the whole class,
 * with the servers lobby, lobby1, lobby2 and survival. Each test drives it with console lines and
 * compares what players are printed. The plugin, its live config and the logged-in players are
 * shared by every test. defaults() resets three config keys before each test, and each test uses
 * its own player names.
 */
package DordaNix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.mockito.ArgumentCaptor;

/**
 * Loads target/Hub.jar into the stand-in proxy (stubs/) and reads what players are shown.
 */
class HubIT {

	static Plugin hub;

	@BeforeAll
	static void start() throws Exception {
		// A fresh temporary folder means the plugin starts with no data folder and must write its
		// default config, which enableWritesDefaultConfig checks.
		File plugins = Files.createTempDirectory("plugins").toFile();
		Files.copy(Path.of("target/Hub.jar"), plugins.toPath().resolve("Hub.jar"));
		BungeeCord.start(plugins, "lobby", "lobby1", "lobby2", "survival");
		hub = ProxyServer.getInstance().getPluginManager().getPlugin("Hub");
	}

	@BeforeEach
	void defaults() throws Exception {
		set("Title", false);
		set("MultiHub", false);
		set("Ping", true);
	}

	/**
	 * Reflection rather than a cast to main, because the plugin's classes come from the jar's own
	 * class loader; the change lands in the config the running plugin reads.
	 */
	static void set(String key, Object value) throws Exception {
		((Configuration) hub.getClass().getMethod("getConfig").invoke(hub)).set(key, value);
	}

	/**
	 * System.out is restored in finally, so a failing action still leaves it as it was; the result
	 * is every line the action printed.
	 */
	static String shown(Executable action) throws Throwable {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			action.execute();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	/**
	 * Lines run one at a time and each move completes after its line, so a later line sees the
	 * player on the new server.
	 */
	static String run(String... lines) throws Throwable {
		return shown(() -> {
			for (String line : lines) {
				BungeeCord.run(line);
			}
		});
	}

	@Test
	void enableWritesDefaultConfig() {
		assertTrue(new File(hub.getDataFolder(), "config.yml").isFile());
	}

	@Test
	void hubSendsToServerWithMessagesOrTitles() throws Throwable {
		assertEquals("""
				[Alice] -> survival
				[Bob] -> lobby
				[Alice] §f§aSending you to the hub...
				[Alice] -> lobby
				[Bob] §f§cYou are already in the hub!
				""", run("login Alice survival 42", "login Bob lobby 80", "Alice hub", "Bob lobby"));
		set("Title", true);
		// Alice is on lobby after the previous run; Bob logs in again on survival, which replaces
		// his earlier player.
		assertEquals("""
				[Alice] title §f§cHub | §f§7You are already in the hub!
				[Bob] -> survival
				[Bob] title §f§aHub | §f§7Sending you to the hub...
				[Bob] -> lobby
				""", run("Alice lobby", "login Bob survival 80", "Bob hub"));
		CommandSender console = mock(CommandSender.class);
		ProxyServer.getInstance().getPluginManager().dispatchCommand(console, "hub");
		verifyNoInteractions(console);
	}

	@Test
	void multiHubSendsFromOneHubToARandomOneWithTitleTask() throws Throwable {
		run("login Dora survival 1");
		set("MultiHub", true);
		// Not on one of Servers: the one hub "Server" is taken.
		assertEquals("[Dora] §f§aSending you to the hub...\n[Dora] -> lobby\n", run("Dora hub"));
		run("login Carl survival 1");
		// MultiHub was already on when Carl logged in, so he sits on lobby1 or lobby2; this call
		// either moves him to one of them or tells him he is already there.
		assertTrue(run("Carl hub").matches("\\[Carl\\] -> lobby[12]\n\\[Carl\\] §f§aSending you to the hub\\.\\.\\.\n|\\[Carl\\] §f§cYou are already in the hub!\n"));
		set("Title", true);
		// The shuffle keeps Carl on his hub about half the time: he is told so, else moved and shown
		// the title once, 30 s later.
		while (!run("Carl hub").contains("->")) {
		}
		ArgumentCaptor<Runnable> task = ArgumentCaptor.forClass(Runnable.class);
		// The scheduler is a Mockito mock, so the 30-second title task is captured instead of
		// waited for; getValue() gives the last one scheduled.
		verify(ProxyServer.getInstance().getScheduler()).schedule(eq(hub), task.capture(), eq(30L), eq(TimeUnit.SECONDS));
		assertEquals("[Carl] title §f§aHub | §f§7Sending you to the hub...\n", shown(task.getValue()::run));
		String answer;
		while ((answer = run("Carl hub")).contains("->")) {
		}
		// Once a call leaves him in place, the already-in-hub title is sent at once, not
		// scheduled.
		assertEquals("[Carl] title §f§cHub | §f§7You are already in the hub!\n", answer);
	}

	@Test
	void loginSpreadsOverHubsOnlyWithMultiHub() throws Throwable {
		assertEquals("[Eve] -> survival\n", run("login Eve survival 1"));
		set("MultiHub", true);
		assertTrue(run("login Finn survival 1").matches("\\[Finn\\] -> lobby[12]\n"));
	}

	@Test
	void pingShowsOwnOrAnothersPing() throws Throwable {
		// Own ping is the number from the login line: Gus logged in with 42, Hana with 80.
		assertEquals("""
				[Gus] -> survival
				[Hana] -> lobby
				[Gus] §aYour Ping is 42 ms
				[Gus] §aThe Ping of the player Hana is: §a80ms
				[Gus] §f§cThat player is not online.
				""", run("login Gus survival 42", "login Hana lobby 80", "Gus ping", "Gus ping Hana", "Gus ping Nobody"));
		set("Ping", false);
		assertEquals("[Gus] §f§c/ping is disabled.\n", run("Gus ping"));
	}

	@Test
	void connectCMDSendsPlayersOffHubToARandomHub() throws Throwable {
		Method connectCMD = Class.forName("DordaNix.Utils", true, hub.getClass().getClassLoader()).getMethod("connectCMD", ProxiedPlayer.class);
		run("login Ivo survival 1", "login Ida lobby1 1");
		// connectCMD picks lobby1 or lobby2 even though defaults() turned MultiHub off.
		assertTrue(shown(() -> connectCMD.invoke(null, ProxyServer.getInstance().getPlayer("Ivo"))).matches("\\[Ivo\\] -> lobby[12]\n\\[Ivo\\] §f§aSending you to the hub\\.\\.\\.\n"));
		// Ida is already on lobby1, so nothing is printed.
		assertEquals("", shown(() -> connectCMD.invoke(null, ProxyServer.getInstance().getPlayer("Ida"))));
	}

	@Test
	void findTellsAPlayersServer() throws Throwable {
		assertEquals("""
				[Jan] -> lobby
				[Kai] -> survival
				[Jan] §aKai is online at survival
				[Jan] §f§cThat player is not online.
				[Jan] §fUsage: /find <player>
				""", run("login Jan lobby 1", "login Kai survival 1", "Jan find Kai", "Jan find Nobody", "Jan find"));
	}
}
