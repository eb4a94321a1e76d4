// Stand-in for Bukkit's Inventory (no registry serves Bukkit): a titled row of item slots.
package org.bukkit.inventory;

public class Inventory {

    public final String title;
    public final ItemStack[] items;

    public Inventory(int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }
}
