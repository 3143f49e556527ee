/*
 * Stand-in for the Bukkit API: a titled inventory of a fixed number of slots.
 */
package org.bukkit.inventory;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public void setContents(ItemStack[] contents) {
        // Slots past contents keep their stacks; Bukkit empties them.
        System.arraycopy(contents, 0, items, 0, Math.min(contents.length, items.length));
    }

    /**
     * Empties every slot whose stack equals the given one.
     */
    public void remove(ItemStack item) {
        for (int slot = 0; slot < items.length; slot++) {
            if (item.equals(items[slot])) items[slot] = null;
        }
    }

    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }
}
