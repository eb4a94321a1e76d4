// Stand-in for Bukkit's static entry point (no registry serves Bukkit): the members APassport calls, over the stand-in server's state.
package org.bukkit;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    public static final Map<String, Player> players = new HashMap<String, Player>();
    public static PrintStream out = System.out;
    private static final PluginManager pluginManager = new PluginManager();
    private static final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print(message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public boolean isOp() {
            return true;
        }
    };

    /** Prints a line of the server's output, colour codes left out. */
    public static void print(String line) {
        out.println(line.replaceAll("\u00a7.", ""));
    }

    public static Player getPlayer(String name) {
        return players.get(name);
    }

    public static Inventory createInventory(Object owner, int size, String title) {
        return new Inventory(size, title);
    }

    public static CommandSender getConsoleSender() {
        return console;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }
}
