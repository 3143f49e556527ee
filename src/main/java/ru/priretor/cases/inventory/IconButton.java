/*
 * Wraps one clickable inventory icon: the constructor builds the ItemStack once, with colour-coded
 * name and lore, and keeps the slot and the click callback beside it. InventoryConfirm places the
 * stack at getSlot() and calls click() when that slot is clicked.
 */
package ru.priretor.cases.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class IconButton {

    private ItemStack itemStack;

    private int data;
    private int slot;
    private int amount;

    private String title;
    private List<String> lore;

    private Consumer<InventoryClickEvent> invClick;

    public IconButton(Material material, int slot, int data, String title, List<String> lore, int amount, Consumer<InventoryClickEvent> invClick) {
        // The data value becomes the stack's damage value, narrowed to short.
        this.itemStack = new ItemStack(material, amount, (short) data);
        this.slot = slot;
        this.data = data;

        this.amount = amount;
        this.title = title;
        // A null lore gives an empty list, and each line has its '&' codes turned into
        // section-sign colour codes before it is stored.
        this.lore = new ArrayList<>();
        if (lore != null)
            lore.stream().forEach(s -> this.lore.add(ChatColor.translateAlternateColorCodes('&', s)));

        this.invClick = invClick;

        // Meta is read, changed and written back, because edits to the copy from getItemMeta()
        // only reach the stack through setItemMeta().
        ItemMeta meta = getItemStack().getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getTitle()));
        meta.setLore(getLore());

        getItemStack().setItemMeta(meta);
    }

    public void click(InventoryClickEvent e) {
        invClick.accept(e);
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public int getData() {
        return data;
    }

    public int getSlot() {
        return slot;
    }

    public int getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getLore() {
        return lore;
    }

    public Consumer<InventoryClickEvent> getInvClick() {
        return invClick;
    }
}
