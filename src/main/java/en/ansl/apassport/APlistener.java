/*
 * Keeps passports in step with players. On join it creates a passport with unset markers for a
 * name that has none. On inventory close it clears the lock flag on the closing player's passport.
 */
package en.ansl.apassport;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class APlistener implements Listener {

    String hint = "This plugin was rewritten because there was a hack. By Orlwen";
    ArrayList<String> pls = new ArrayList<String>();
    HashMap<String, String> combo = new HashMap<String, String>();

    @EventHandler
    public void PlayerJoinEvent(PlayerJoinEvent event) {
        Passport p = Passport.get(event.getPlayer().getName());
        if (p == null) {
            p = Passport.create(event.getPlayer().getName());
            // The string "null" and age 0 are the markers that showPassport shows as not
            // specified. Each setter writes the whole map to the database.
            p.setString("skype", "null");
            p.setString("gender", "null");
            p.setInt("age", 0);

        }
    }

    @EventHandler
    public void InventoryCloseEvent(InventoryCloseEvent event) {
        Player pl = (Player) event.getPlayer();
        Passport p = Passport.get(pl.getName());
        p.lock = false;
    }
}
