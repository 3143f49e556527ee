/*
 * Plugin entry point: on enable it opens the database, loads every stored key into a new
 * KeyManager, creates the CaseManager, registers the command handler, builds a confirmation
 * inventory with a yes pane and a no pane, and registers the player listener with that inventory.
 * The order matters: SQLite must connect before loadKeys, and the KeyManager must exist before
 * keys are loaded into it. onDisable closes the database connection.
 */
package ru.priretor.cases;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

import ru.priretor.cases.command.CaseCommand;
import ru.priretor.cases.inventory.InventoryBuilder;
import ru.priretor.cases.listener.PlayerListener;
import ru.priretor.cases.management.CaseManager;
import ru.priretor.cases.management.KeyManager;

public class goCases extends JavaPlugin {
    private CaseManager caseManager;
    /**
     * Set at the start of onEnable, so it is null until the plugin is enabled.
     */
    public static goCases INSTANCE;
    private SQLite sqLite;
    private KeyManager keyManager;
    private Inventory confirm;

    public void onEnable() {
        INSTANCE = this;
        // Writes the bundled config only when no config file exists, so the mysql and
        // case-material values read below have a source.
        saveDefaultConfig();
        sqLite = new SQLite(this);
        sqLite.connect();
        keyManager = new KeyManager(this);
        sqLite.loadKeys(getKeyManager());
        caseManager = new CaseManager(this);
        // case-material is parsed as a numeric id; a non-numeric value throws
        // NumberFormatException, which ends onEnable before the listener is registered.
        getCommand("gocases").setExecutor(new CaseCommand(this, Material.getMaterial(Integer.parseInt(getConfig().getString("case-material")))));
        ItemStack ok = new ItemStack(Material.STAINED_GLASS_PANE, 1 , (short) 5);
        ItemMeta okMeta = ok.getItemMeta();
        okMeta.setDisplayName("§a§lДа");
        okMeta.setLore(Arrays.asList("§7Данным действием, вы откроете кейс"));
        ok.setItemMeta(okMeta);
        confirm = new InventoryBuilder().setTitle("Вы собираетесь открыть кейс?").setRows(3).build();
        confirm.setItem(12, ok);
        ItemStack no = new ItemStack(Material.STAINED_GLASS_PANE, 1 , (short) 14);
        ItemMeta noMeta = no.getItemMeta();
        noMeta.setDisplayName("§c§lНет");
        noMeta.setLore(Arrays.asList("§7Данным действием, вы закроете данное меню"));
        no.setItemMeta(noMeta);
        confirm.setItem(14, no);
        // The same material lookup as for the command, so the command and the listener agree on
        // the case block type.
        getServer().getPluginManager().registerEvents(new PlayerListener(this, Material.getMaterial(Integer.parseInt(getConfig().getString("case-material"))), confirm), this);

    }

    public void onDisable() {
        sqLite.disconnect();
    }

    public CaseManager getCaseManager() {
        return caseManager;
    }

    public SQLite getSqLite() {
        return sqLite;
    }

    public KeyManager getKeyManager() {
        return keyManager;
    }

    public Inventory getConfirm() {
        return confirm;
    }
}
