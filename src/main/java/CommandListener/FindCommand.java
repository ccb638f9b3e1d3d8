/*
 * Answers "/find <player>" with the name of the server that player is connected to, looking the
 * player up through ProxyServer by name. Without an argument it prints a usage line. A name with
 * no online player gets the "NotOnline" config text, with '&' color codes translated by
 * Utils.Color. Arguments after the first are ignored.
 */
package CommandListener;

import DordaNix.main;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;

/**
 * Registers the "find" command, which tells on which server a player is.
 */
public class FindCommand extends Command {

    public FindCommand(Plugin plugin) {
        super("find");
    }


    @Override
    public void execute(CommandSender s, String[] args) {
        if (args.length == 0) {
            s.sendMessage(new TextComponent("Usage: /find <player>"));
            return;
        }
        final ProxiedPlayer pp = ProxyServer.getInstance().getPlayer(args[0]);
        if (pp == null) {
            s.sendMessage(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("NotOnline"))));
        } else {
            // The whole reply is green and names the server of the player's current connection.
            s.sendMessage(new ComponentBuilder(pp.getName() + " is online at " + pp.getServer().getInfo().getName()).color(ChatColor.GREEN).create());
        }
    }

}
