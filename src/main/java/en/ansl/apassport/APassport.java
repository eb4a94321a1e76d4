/*
 * Plugin entry point. On enable it stores itself in the static plugin field, loads the config,
 * opens the SQLite database, loads every stored passport into memory, and then registers the apas
 * command and the listener. On disable it closes the database.
 */
package en.ansl.apassport;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class APassport extends JavaPlugin {

    public static FileConfiguration config;
    public static Plugin plugin;

    @Override
    public void onEnable() {
        // This must come first, because APhandler and SQLite read the data folder through this
        // static field.
        plugin = this;
        APhandler.configInit();
        SQLite.connect(); // Connection
        SQLite.getPassports(); // Load all passports
        getCommand("apas").setExecutor(new APcom()); // Command
        Bukkit.getPluginManager().registerEvents(new APlistener(), this); // Events
        Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "[" + ChatColor.GREEN + "" + ChatColor.BOLD + "APassport] " + ChatColor.GREEN + "" + ChatColor.BOLD + "Enable!"); // Message
    }

    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "[" + ChatColor.GREEN + "" + ChatColor.BOLD + "APassport" + ChatColor.WHITE + "" + ChatColor.BOLD + "] " + ChatColor.RED + ChatColor.BOLD + "Disable!"); // Message
        SQLite.disconnect(); // Disconnection
    }
}
