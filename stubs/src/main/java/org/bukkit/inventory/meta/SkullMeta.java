/*
 * Stand-in for the Bukkit API: the meta of a head item, naming whose head it is.
 */
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
    private String owner;

    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public String toString() {
        return super.toString() + " голова " + owner;
    }
}
