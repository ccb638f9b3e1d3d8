/*
 * Moves a player to a hub server through the "hub" command, alias "lobby", and tells them with a
 * title or a chat message depending on the "Title" config flag. If "MultiHub" is on and the player
 * already stands on one of the servers in the shared main.servers list, a random entry of that
 * list is picked by shuffling it. Otherwise the single server named by the "Server" config key is
 * the target. All texts come from config keys and pass through Utils.Color.
 */
package CommandListener;

import DordaNix.Utils;
import DordaNix.main;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Listener;

public class HubCMD extends Command implements Listener {
   

	public HubCMD() {
		// No permission string is passed, and "lobby" runs the same command as "hub".
		super("hub", null, "lobby");
	}

	@SuppressWarnings("deprecation")
	public void execute(final CommandSender sender, String[] args) {
		   // Only players have a current server to compare and move, so other senders get no
		   // reply.
		   if(!(sender instanceof ProxiedPlayer)){return;}
		if(main.getInstance().getConfig().getBoolean("Title")) {
			
			final ProxiedPlayer p = (ProxiedPlayer) sender;
            // Multi-hub mode is used only from a listed hub. Example: the list is [A,B,C] and the
            // player is on B; a shuffle to [C,A,B] connects them to C and schedules the delayed
            // title. From a server outside the list, the fixed "Server" hub is used instead.
            if (main.getInstance().getConfig().getBoolean("MultiHub") && main.servers.contains(p.getServer().getInfo())) {
                // The shuffle reorders the list that Utils.connect also shuffles, and index 0
                // becomes this call's random pick.
                Collections.shuffle(main.servers);
                if (!p.getServer().getInfo().equals(main.servers.get(0))) {
                	p.connect(main.servers.get(0));
                }
                // connect is asynchronous, so getServer() is still the hub the player ran the
                // command on: the player is already in the hub when the shuffle kept them there.
                if (p.getServer().getInfo().equals(main.servers.get(0))) {
                    
                    // Title timings are in ticks: a 5 fade in, 50 shown (about 2.5 seconds) and a
                    // 5 fade out.
                    ProxyServer.getInstance().createTitle().title(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("titleAlreadyInHub")))).fadeIn(5).stay(50).fadeOut(5).subTitle(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("subTitleAlreadyInHub")))).fadeIn(5).stay(50).fadeOut(5).send(p);	
                } else {
                    // Shows the title to this player once, 30 seconds after the move.
                    main.getInstance().getProxy().getScheduler().schedule(main.getInstance(), new Runnable() {
                         public void run() {
                        	 
                        	 ProxyServer.getInstance().createTitle().title(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("titleMessage")))).fadeIn(5).stay(50).fadeOut(5).subTitle(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("subTitleMessage")))).fadeIn(5).stay(50).fadeOut(5).send(p);	
                         }
                    }, 30, TimeUnit.SECONDS);
                }
            }else {
		                           
		                final String Server = main.getInstance().getConfig().getString("Server");
		                // The hubs are compared by server name. Here the title is sent before the
		                // move is requested, not delayed as in the multi-hub branch.
		                if (!p.getServer().getInfo().getName().equals(Server)) {
		                	ProxyServer.getInstance().createTitle().title(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("titleMessage")))).fadeIn(5).stay(50).fadeOut(5).subTitle(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("subTitleMessage")))).fadeIn(5).stay(50).fadeOut(5).send(p);	
                           p.connect(ProxyServer.getInstance().getServerInfo(Server));  
		                }else {
		                	ProxyServer.getInstance().createTitle().title(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("titleAlreadyInHub")))).fadeIn(5).stay(50).fadeOut(5).subTitle(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("subTitleAlreadyInHub")))).fadeIn(5).stay(50).fadeOut(5).send(p);	
		                }
		               
                     
		            }
		            			
		}else {
			// This is the chat-message variant of the same choice, used when "Title" is false.
			final ProxiedPlayer p = (ProxiedPlayer) sender;
	        if (main.getInstance().getConfig().getBoolean("MultiHub") && main.servers.contains(p.getServer().getInfo())) {
	            Collections.shuffle(main.servers);
	            if (!p.getServer().getInfo().equals(main.servers.get(0))) {
	                    p.connect(main.servers.get(0));
	            }
	            // This is true only when the shuffled pick is the hub the player was already on,
	            // so no connect was requested and "AlreadyInHub" fits.
	            if (p.getServer().getInfo().equals(main.servers.get(0))) {
                    p.sendMessage(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("AlreadyInHub"))));
	            }else {
	            	// "Message" is sent at once, while the move to the picked hub is still
	            	// pending.
	            	p.sendMessage(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("Message"))));  
	            }
	        }else {
		                           
		                final String Server = main.getInstance().getConfig().getString("Server");
		                if (!p.getServer().getInfo().getName().equals(Server)) {
                            p.sendMessage(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("Message"))));  
                            p.connect(ProxyServer.getInstance().getServerInfo(Server));  
		                }else {
		            		p.sendMessage(new TextComponent(DordaNix.Utils.Color(main.getInstance().getConfig().getString("AlreadyInHub"))));
		            	}
		               
                     
		            }
		            			
		}
	}

}
