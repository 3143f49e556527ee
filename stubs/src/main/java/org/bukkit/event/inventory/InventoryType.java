/*
 * Stand-in for the Bukkit API: fixed inventory kinds and their sizes.
 */
package org.bukkit.event.inventory;

public enum InventoryType {
    /**
     * Only HOPPER exists here; Bukkit lists many kinds.
     */
    HOPPER(5);

    private final int defaultSize;

    InventoryType(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    public int getDefaultSize() {
        return defaultSize;
    }
}
