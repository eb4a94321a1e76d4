// Stand-in for Bukkit's ItemMeta (no registry serves Bukkit): an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta {

    public String name = "";
    public List<String> lore = new ArrayList<String>();

    public void setDisplayName(String name) {
        this.name = name;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }
}
