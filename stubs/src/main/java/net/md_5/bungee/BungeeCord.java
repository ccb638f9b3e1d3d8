/*
 * Stand-in for the BungeeCord proxy, which no package registry serves. It plays the proxy's part and no
 * more: the proxy, its players, their server connections, servers, titles and the scheduler are Mockito
 * mocks with a small answer each, and the plugins are loaded by the API's own PluginManager. Players are
 * shown their messages, titles and moves as printed lines: "[NAME] text", "[NAME] title A | B",
 * "[NAME] -> SERVER". As in the proxy, a move is asynchronous: it completes after the console line that
 * asked for it, and until then getServer() gives the old server.
 */
package net.md_5.bungee;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

import org.mockito.invocation.InvocationOnMock;

public abstract class BungeeCord extends ProxyServer {

	private static final Map<String, ServerInfo> servers = new LinkedHashMap<>();
	private static final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
	private static final Timer timer = new Timer(true);
	private static final Map<Server[], Server> moves = new HashMap<>();

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	/**
	 * Makes the proxy with the given servers, then detects, loads and enables the plugins in the folder.
	 */
	public static void start(File plugins, String... names) {
		for (String name : names) {
			// Only getName answers here; unlike the proxy's server infos, every other getter gives
			// null, 0 or false.
			servers.put(name, mock(ServerInfo.class, i -> i.getMethod().getName().equals("getName") ? name : RETURNS_DEFAULTS.answer(i)));
		}
		Logger logger = Logger.getLogger("BungeeCord");
		PluginManager[] pluginManager = new PluginManager[1];
		ProxyConfig config = mock(ProxyConfig.class);
		TaskScheduler scheduler = mock(TaskScheduler.class, BungeeCord::schedule);
		BungeeCord proxy = mock(BungeeCord.class, i -> switch (i.getMethod().getName()) {
			case "getLogger" -> logger;
			case "getPluginManager" -> pluginManager[0];
			case "getPluginsFolder" -> plugins;
			case "getServerInfo" -> servers.get(i.getArgument(0));
			case "getPlayer" -> players.get(i.getArgument(0));
			case "getScheduler" -> scheduler;
			case "createTitle" -> title();
			// Always empty, unlike BungeeCord, which reads the disabled commands from its config.
			case "getDisabledCommands" -> List.of();
			case "getConfig" -> config;
			default -> RETURNS_DEFAULTS.answer(i);
		});
		ProxyServer.setInstance(proxy);
		pluginManager[0] = new PluginManager(proxy);
		pluginManager[0].detectPlugins(plugins);
		pluginManager[0].loadPlugins();
		pluginManager[0].enablePlugins();
	}

	/**
	 * Runs one console line: "login NAME SERVER PING", or "NAME COMMAND ARGS" as that player.
	 */
	public static void run(String line) {
		String[] words = line.trim().split(" ", 2);
		if (words[0].equals("login")) {
			String[] login = words[1].split(" ");
			login(login[0], servers.get(login[1]), Integer.parseInt(login[2]));
		} else {
			getInstance().getPluginManager().dispatchCommand(players.get(words[0]), words[1]);
		}
		moves.forEach((server, next) -> server[0] = next);
		moves.clear();
	}

	public static void main(String[] args) throws Exception {
		start(new File("plugins"), args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				run(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		System.exit(0);
	}

	/**
	 * Logs a player in; when no listener connected them during PostLoginEvent, they go to the target.
	 */
	private static void login(String name, ServerInfo target, int ping) {
		Server[] server = new Server[1];
		ProxiedPlayer player = mock(ProxiedPlayer.class, i -> switch (i.getMethod().getName()) {
			case "getName" -> name;
			case "getPing" -> ping;
			case "getServer" -> server[0];
			case "sendMessage" -> print(name, legacy(i));
			case "connect" -> {
				ServerInfo info = i.getArgument(0);
				Server next = mock(Server.class, j -> j.getMethod().getName().equals("getInfo") ? info : RETURNS_DEFAULTS.answer(j));
				print(name, "-> " + info.getName());
				moves.put(server, next);
				yield null;
			}
			default -> RETURNS_DEFAULTS.answer(i);
		});
		players.put(name, player);
		getInstance().getPluginManager().callEvent(new PostLoginEvent(player, target, (event, error) -> {
			if (!moves.containsKey(server)) {
				player.connect(event.getTarget());
			}
		}));
	}

	private static Title title() {
		String[] text = {"", ""};
		return mock(Title.class, i -> {
			switch (i.getMethod().getName()) {
				case "title" -> text[0] = legacy(i);
				case "subTitle" -> text[1] = legacy(i);
				case "send" -> print(((ProxiedPlayer) i.getArgument(0)).getName(), "title " + text[0] + " | " + text[1]);
			}
			return i.getMock();
		});
	}

	/**
	 * Runs schedule(plugin, task, delay[, period], unit) on a timer thread.
	 */
	private static Object schedule(InvocationOnMock i) throws Throwable {
		if (!i.getMethod().getName().equals("schedule")) {
			return RETURNS_DEFAULTS.answer(i);
		}
		Object[] args = i.getArguments();
		Runnable task = i.getArgument(1);
		TimeUnit unit = (TimeUnit) args[args.length - 1];
		TimerTask timerTask = new TimerTask() {
			public void run() {
				task.run();
			}
		};
		if (args.length == 5) {
			timer.schedule(timerTask, unit.toMillis((Long) args[2]), unit.toMillis((Long) args[3]));
		} else {
			timer.schedule(timerTask, unit.toMillis((Long) args[2]));
		}
		// Gives null where BungeeCord's scheduler returns a ScheduledTask, so a caller can't
		// cancel what it scheduled.
		return null;
	}

	private static String legacy(InvocationOnMock i) {
		return TextComponent.toLegacyText(Arrays.stream(i.getArguments()).filter(BaseComponent.class::isInstance).toArray(BaseComponent[]::new));
	}

	private static Object print(String name, String text) {
		System.out.println("[" + name + "] " + text);
		return null;
	}
}
