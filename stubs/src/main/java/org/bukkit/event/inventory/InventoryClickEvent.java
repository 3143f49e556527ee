/*
 * Stand-in for the Bukkit API: a player's click on a slot of the inventory they have open.
 */
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final Player whoClicked;
    private final InventoryView view;
    private final int slot;

    public InventoryClickEvent(Player whoClicked, int slot) {
        this.whoClicked = whoClicked;
        this.view = whoClicked.getOpenInventory();
        this.slot = slot;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getClickedInventory() {
        // Always the top inventory; Bukkit returns the player's own for clicks there.
        return view == null ? null : view.getTopInventory();
    }

    public int getSlot() {
        return slot;
    }

    /**
     * The stack in the clicked slot; an empty slot reads as air.
     */
    public ItemStack getCurrentItem() {
        ItemStack item = getClickedInventory() == null ? null : getClickedInventory().getItem(slot);
        return item != null ? item : new ItemStack(Material.AIR, 0, (short) 0);
    }
}
