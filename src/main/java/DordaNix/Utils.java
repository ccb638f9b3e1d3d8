/*
 * Helpers for sending players to a randomly chosen hub from the shared main.servers list, and for
 * translating '&' color codes in config texts.
 */
package DordaNix;

import java.util.Collections;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class Utils
{
	public static void connect(ProxiedPlayer p) {
        // The list is shuffled before it is checked. An empty list leaves the player where they
        // are.
        Collections.shuffle(main.servers);
        if (!main.servers.isEmpty()) {
        	p.connect(main.servers.get(0));
        }
    }
	public static void connectCMD(ProxiedPlayer p) {
		 // This acts only when the player is not already on a listed hub. It then connects them to
		 // the shuffled first entry and sends the "Message" text, and any exception from that send
		 // is dropped.
		 if (!main.servers.contains(p.getServer().getInfo())) {
		
			Collections.shuffle(main.servers);
                if (!p.getServer().getInfo().equals(main.servers.get(0))) {
                	p.connect(main.servers.get(0));
                }
                try {
                	p.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("Message"))));
                }catch(Exception e) {}
        }
    }
	
	public static String Color(String Text) {
		return ChatColor.translateAlternateColorCodes('&', Text);

	}
}
