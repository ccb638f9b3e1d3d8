/*
 * Registers FindCommand with the proxy's plugin manager as soon as it is constructed.
 */
package CommandListener;

import net.md_5.bungee.api.plugin.Plugin;

public class PlayerTracker {
	

	private Plugin _plugin;

	public PlayerTracker(Plugin plugin)
	{
		_plugin = plugin;
		
		_plugin.getProxy().getPluginManager().registerCommand( _plugin, new FindCommand(_plugin));
	}

}
