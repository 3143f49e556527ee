/*
 * Setters only store values and return the builder, so calls chain in any order; build reads them
 * once into a new stack of one item with damage 0.
 */
package ru.priretor.cases.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A fluent builder for a single item with a display name and lore.
 */
public class ItemStackBuilder {

    private Material material;
    private String name;
    private List<String> lore;

    public ItemStackBuilder setMaterial(Material material) {
        this.material = material;
        return this;
    }

    public ItemStackBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ItemStackBuilder setLore(List<String> lore) {
        this.lore = lore;
        return this;
    }

    public ItemStack build() {
        ItemStack stack = new ItemStack(material, 1, (short) 0);
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(lore);
        // getItemMeta hands out a copy, so the edited meta must be set back for the name and lore
        // to show.
        stack.setItemMeta(meta);
        return stack;
    }
}
