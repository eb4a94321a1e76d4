// Stand-in for Bukkit's ItemStack (no registry serves Bukkit): an item by numeric id and data value, with its meta.
package org.bukkit.inventory;

import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    public final int id;
    public short durability;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(int id) {
        this.id = id;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public ItemMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }
}
