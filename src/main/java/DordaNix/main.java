/*
 * Enables the plugin. It records the instance, creates config.yml in the data folder from the
 * bundled resource if the file is absent, and loads it as YAML. It then resolves each name under
 * "Servers" to the proxy's ServerInfo, in list order. Only after that are the hub and ping
 * commands, the join listener and PlayerTracker set up, so they can read the config and the server
 * list.
 */
package DordaNix;

import CommandListener.HubCMD;
import CommandListener.Ping;
import CommandListener.PlayerTracker;
import miteNor.JoinRHub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class main extends Plugin {

	private static main instance;
	private Configuration config;

	/**
	 * The hubs named by "Servers"; HubCMD and Utils shuffle it in place.
	 */
	public static List<ServerInfo> servers = new ArrayList<>();

	public static main getInstance() {
		return instance;
	}

	public Configuration getConfig() {
		return config;
	}

	@Override
	public void onEnable() {
		// Set before anything else so getInstance() works for the commands and listener built
		// below.
		instance = this;
		File file = new File(getDataFolder(), "config.yml");
		try {
			if (!file.exists()) {
				getDataFolder().mkdirs();
				try (InputStream in = getResourceAsStream("config.yml")) {
					Files.copy(in, file.toPath());
				}
			}
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		for (String name : config.getStringList("Servers")) {
			servers.add(getProxy().getServerInfo(name));
		}
		getProxy().getPluginManager().registerCommand(this, new HubCMD());
		getProxy().getPluginManager().registerCommand(this, new Ping());
		getProxy().getPluginManager().registerListener(this, new JoinRHub());
		new PlayerTracker(this);
	}
}
