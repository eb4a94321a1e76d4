// Stand-in for Bukkit's InventoryCloseEvent (no registry serves Bukkit): a player has closed an inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;

public class InventoryCloseEvent {

    private final Player player;

    public InventoryCloseEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
