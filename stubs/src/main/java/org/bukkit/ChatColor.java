// Stand-in for Bukkit's ChatColor (no registry serves Bukkit): the colours APassport uses, as their § codes.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), WHITE('f'), BOLD('l'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
