/*
 * On each player's login to the proxy, sends them to a random hub through Utils.connect when the
 * "MultiHub" config flag is true.
 */
package miteNor;

import DordaNix.Utils;
import DordaNix.main;

import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.event.EventHandler;

public class JoinRHub implements Listener {
	ScheduledTask schedule = null;
	   
    @EventHandler
	    public void onJoin(PostLoginEvent e) {
		
        if(main.getInstance().getConfig().getBoolean("MultiHub")) {
		            Utils.connect(e.getPlayer());
		           
		
		}

    }

}
