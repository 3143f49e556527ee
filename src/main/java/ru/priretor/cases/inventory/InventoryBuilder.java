/*
 * Fluent builder for plugin menus: the setters store the title, type and row count, and build()
 * creates a new inventory owned by a new IHolder. PlayerListener checks that holder with
 * instanceof to cancel clicks.
 */
package ru.priretor.cases.inventory;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class InventoryBuilder {

    private Inventory inventory;
    private String title;

    private InventoryType type;
    private int rows;

    public InventoryBuilder setTitle(String title) {
        this.title = ChatColor.translateAlternateColorCodes('&', title);
        return this;
    }

    public InventoryBuilder setType(InventoryType type) {
        this.type = type;
        return this;
    }

    public InventoryBuilder setRows(int rows) {
        this.rows = rows;
        return this;
    }

    public Inventory build() {
        // A set type wins over rows; without a type the size is rows times 9, so setRows(3) gives
        // 27 slots.
        if (type == null)
            inventory = Bukkit.createInventory(new IHolder(), rows * 9, title);
        else inventory = Bukkit.createInventory(new IHolder(), type, title);

        return inventory;
    }

    public class IHolder implements InventoryHolder {

        @Override
        public Inventory getInventory() {
            return null;
        }

    }

}
