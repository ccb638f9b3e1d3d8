/*
 * Answers the "Ping" command with the sender's own latency in milliseconds, or with another online
 * player's latency when exactly one name is given. When the "Ping" config flag is false, the
 * sender gets the "PingMsgFalse" text instead. A name with no online player gets the "NotOnline"
 * text.
 */
package CommandListener;

import DordaNix.Utils;
import DordaNix.main;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class Ping extends Command{

	public Ping() {
		super("Ping");
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender s, String[] args) {
		if(main.getInstance().getConfig().getBoolean("Ping")) {
			if(s instanceof ProxiedPlayer) {
				ProxiedPlayer p = (ProxiedPlayer) s;
				if (args.length == 0) {

					p.sendMessage(new ComponentBuilder("Your Ping is "+ p.getPing() + " ms").color(ChatColor.GREEN).create());
		        
			       }else{ if(args.length == 1){
			    	   final ProxiedPlayer pp = BungeeCord.getInstance().getPlayer(args[0]);
			    	   if(pp == null) {
							p.sendMessage(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("NotOnline"))));
						}else {
							// The section-sign code colors the number green inside the
							// concatenated text.
							p.sendMessage(new ComponentBuilder("The Ping of the player "+ pp.getName() + " is: \u00a7a" + pp.getPing() + "ms").color(ChatColor.GREEN).create());
				
						}
			  }
			}
	}
		}else{
		s.sendMessage(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("PingMsgFalse"))));
	}
}
}
