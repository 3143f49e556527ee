/*
 * Keeps a fixed-size inventory and a list of IconButtons placed in it, and as a click listener
 * runs the button whose slot was clicked. Buttons are looked up by slot number, and the clicked
 * inventory is recognised only by comparing its name to the stored title with colours stripped.
 */
package ru.priretor.cases.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

import ru.priretor.cases.goCases;

public class InventoryConfirm implements Listener {

    private Inventory inventory;
    private String title;
    private int rows;

    private List<IconButton> items;

    public InventoryConfirm(String title, int rows, goCases cases) {
        this.title = ChatColor.translateAlternateColorCodes('&', title);
        this.rows = rows;
        this.items = new ArrayList<>(rows * 9);

        this.inventory = Bukkit.createInventory(null, rows * 9, getTitle());
    }

    public void setItem(IconButton button) {
        // A button whose slot is already held by a listed button is ignored, so the first button
        // placed in a slot keeps it.
        if (getSlot(button) != null) return;

        items.add(button);
        inventory.setItem(button.getSlot(), button.getItemStack());
    }

    public void setItems(IconButton... buttons) {
        Arrays.stream(buttons).forEach(this::setItem);
    }

    public IconButton getSlot(IconButton b1) {
        Optional<IconButton> b = items.stream().filter(b2 -> b2.getSlot() == b1.getSlot()).findFirst();
        return b.isPresent() ? b.get() : null;
    }

    public void removeItem(IconButton button) {
        items.remove(button);
        // Bukkit's Inventory.remove(ItemStack) takes out every stack equal to this one, not only
        // the one in the button's slot.
        inventory.remove(button.getItemStack());
    }

    public Optional<IconButton> getButton(int slot) {
        return items.stream().filter(button -> button.getSlot() == slot).findFirst();
    }

    @EventHandler
    public void handle(final InventoryClickEvent e) {
        Optional<IconButton> button = getButton(e.getSlot());
        // The title match ignores case, and the event is cancelled before the callback so the icon
        // stays in place.
        if (e.getClickedInventory() != null && button.isPresent() && ChatColor.stripColor(e.getClickedInventory().getName()).equalsIgnoreCase(ChatColor.stripColor(getTitle()))) {
            e.setCancelled(true);

            button.get().click(e);
        }
    }

    public Inventory getInventory() {
        return inventory;
    }

    public String getTitle() {
        return title;
    }
}
