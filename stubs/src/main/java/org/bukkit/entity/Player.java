// Stand-in for Bukkit's Player (no registry serves Bukkit): an online player of the stand-in server, who reads what it is sent.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {

    private final String name;
    public int level;
    public boolean op;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    /** No permissions plugin grants nodes here, so an operator holds every permission and other players none. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public boolean isOp() {
        return op;
    }

    public void sendMessage(String message) {
        Bukkit.print("[" + name + "] " + message);
    }

    /** Prints the title, then each filled slot's item as "slot id:data name" and its lore lines. */
    public void openInventory(Inventory inventory) {
        Bukkit.print("[" + name + "] opens " + inventory.title);
        for (int slot = 0; slot < inventory.items.length; slot++) {
            ItemStack item = inventory.items[slot];
            if (item != null) {
                Bukkit.print("  " + slot + " " + item.id + ":" + item.durability + " " + item.getItemMeta().name);
                for (String line : item.getItemMeta().lore) {
                    Bukkit.print("      " + line);
                }
            }
        }
    }
}
