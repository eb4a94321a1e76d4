// Stand-in for Bukkit's Command (no registry serves Bukkit): a command a plugin declares.
package org.bukkit.command;

public class Command {
}
