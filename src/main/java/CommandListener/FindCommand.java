package CommandListener;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;

/**
 * Registers the "find" command; execute has no body, so running it has no effect.
 */
public class FindCommand extends Command {

    public FindCommand(Plugin plugin) {
        super("find");
    }


    @Override
    public void execute(CommandSender s, String[] args) {
      
        
    }

}
