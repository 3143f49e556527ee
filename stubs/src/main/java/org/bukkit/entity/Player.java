/*
 * Stand-in for the Bukkit API: an online player. Messages to the player are printed as "[NAME] text";
 * what the player looks at is set from the console.
 */
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements CommandSender {
    private final String name;
    private final PrintStream out;
    private final Map<String, FixedMetadataValue> metadata = new HashMap<>();
    private boolean op;
    private Block targetBlock;
    private InventoryView openInventory;

    public Player(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    /**
     * An operator has every permission, any other player none.
     */
    public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void setTargetBlock(Block targetBlock) {
        this.targetBlock = targetBlock;
    }

    /**
     * The block set from the console, or air when none is.
     */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        // transparent and maxDistance are ignored; Bukkit traces the player's line of sight.
        return targetBlock != null ? targetBlock : new Block(null);
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory);
        out.println("[" + name + "] открыт инвентарь " + inventory.getTitle());
    }

    public void closeInventory() {
        openInventory = null;
        out.println("[" + name + "] инвентарь закрыт");
    }

    public void setMetadata(String key, FixedMetadataValue value) {
        metadata.put(key, value);
    }

    public List<FixedMetadataValue> getMetadata(String key) {
        return metadata.containsKey(key) ? Collections.singletonList(metadata.get(key)) : Collections.emptyList();
    }

    public void removeMetadata(String key, JavaPlugin plugin) {
        // The value is removed whatever plugin set it; Bukkit removes only this plugin's.
        metadata.remove(key);
    }
}
