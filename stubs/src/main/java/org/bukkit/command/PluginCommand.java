// Stand-in for Bukkit's PluginCommand (no registry serves Bukkit): a declared command and the executor it runs.
package org.bukkit.command;

public class PluginCommand extends Command {

    public CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
