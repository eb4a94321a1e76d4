// Stand-in for Bukkit's JavaPlugin (no registry serves Bukkit): the stand-in server sets name, dataFolder and commands before onEnable.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    public String name;
    public File dataFolder;
    public final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private Logger logger;

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Prints "LEVEL [name] message" to the server's output, at INFO and above. */
    public Logger getLogger() {
        if (logger == null) {
            logger = Logger.getAnonymousLogger();
            logger.setUseParentHandlers(false);
            logger.addHandler(new Handler() {
                public void publish(LogRecord record) {
                    Bukkit.print(record.getLevel() + " [" + name + "] " + record.getMessage());
                }

                public void flush() {
                }

                public void close() {
                }
            });
        }
        return logger;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
