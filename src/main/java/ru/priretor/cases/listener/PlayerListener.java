/*
 * Handles the player side of the cases: keys are loaded on join, and clicking a block of the
 * configured material at a case's location opens either the shared confirm menu or a preview.
 * Clicks inside those menus are cancelled or acted on. The right-click handler stores the case
 * name as player metadata "case", the confirm click handler reads it back to find the case, and
 * Case.open removes it, so confirming only works after that right-click.
 */
package ru.priretor.cases.listener;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

import ru.priretor.cases.goCases;
import ru.priretor.cases.inventory.InventoryBuilder;
import ru.priretor.cases.inventory.ItemStackBuilder;
import ru.priretor.cases.management.Case;

public class PlayerListener implements Listener {

    private final goCases cases;
    private final Material mat;
    private final Inventory confirm;

    @EventHandler
    public void handle(PlayerJoinEvent e) {
        goCases.INSTANCE.getSqLite().loadKeys(e.getPlayer());
    }

    @EventHandler
    public void handle(PlayerInteractEvent e) {
        // Both branches need the block type to equal mat and a case registered at that block; any
        // other click passes through untouched.
        if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK) && e.getClickedBlock().getType() == mat) {
            Case c = getCases().getCaseManager().caseByLocation(e.getClickedBlock().getLocation());
            if (c != null) {
                // The confirm inventory is one shared instance, so the chosen case travels in
                // metadata rather than in the inventory.
                e.getPlayer().setMetadata("case", new FixedMetadataValue(getCases(), c.getName()));
                e.getPlayer().openInventory(confirm);
                e.setCancelled(true);
            }
        } else if (e.getAction().equals(Action.LEFT_CLICK_BLOCK) && e.getClickedBlock().getType() == mat) {
            Case c = getCases().getCaseManager().caseByLocation(e.getClickedBlock().getLocation());
            if (c != null) {
                Inventory inv = new InventoryBuilder()
                        .setTitle("§fПросмотр кейса §c" + c.getName())
                        .setRows(3).build();

                // A stack appears once per point of chance in the case list, so distinct() keeps
                // one copy of each reward; with chances 5 and 1 the six entries become two.
                List<ItemStack> stackList = c.getStackList().stream().distinct().collect(Collectors.toList());

                // Rewards fill from slot 9, the middle row of the 27-slot view, skipping the corner
                // slot 18; the loop stops when the list is empty or at the last corner, slot 26.
                for (int i = 9; !stackList.isEmpty() && i < 26; i++) {
                    if (i == 18) continue;
                    inv.setItem(i, stackList.get(0));
                    stackList.remove(0);
                }

                // Each of the four corners gets a name tag showing the player's key count for this
                // case and the matching word from format(). getKey() yields an amount of 0 when
                // the player holds no key for this case.
                for (int slot : new int[]{0, 8, 18, 26}) {
                    inv.setItem(slot, new ItemStackBuilder()
                            .setMaterial(Material.NAME_TAG)
                            .setName("§dИнформация")
                            .setLore(Collections.singletonList("§7У вас есть §d" +
                                    getCases().getKeyManager().getKey(c.getName(), e.getPlayer().getName()).getAmount() +
                                    " §7" + format(getCases().getKeyManager().getKey(c.getName(), e.getPlayer().getName()).getAmount()) +
                                    " §f §b"))
                            .build()
                    );
                }

                e.getPlayer().openInventory(inv);
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void handle(InventoryClickEvent e) {
        if (e.getClickedInventory() != null) {
            final Inventory topInventory = e.getView().getTopInventory();
            // Any inventory made by InventoryBuilder, whether clicked directly or open on top,
            // blocks item movement; this also covers clicks in the player's own inventory while
            // such a menu is open.
            if (e.getClickedInventory().getHolder() instanceof InventoryBuilder.IHolder || (topInventory != null && topInventory.getHolder() instanceof InventoryBuilder.IHolder)) {
                e.setCancelled(true);
            }

            // Titles are matched with colour codes stripped and ignoring case.
            if (ChatColor.stripColor(e.getClickedInventory().getTitle()).equalsIgnoreCase("Вы собираетесь открыть кейс?")) {
                e.setCancelled(true);
                if (e.getCurrentItem() == null) return;

                // Only stained glass panes act: durability 14 closes the menu and durability 5
                // opens the case named in the player's metadata, while any other item does
                // nothing.
                if (e.getCurrentItem().getType().equals(Material.STAINED_GLASS_PANE) && e.getCurrentItem().getDurability() == 14) {
                    e.getWhoClicked().closeInventory();
                } else if (e.getCurrentItem().getType().equals(Material.STAINED_GLASS_PANE) && e.getCurrentItem().getDurability() == 5) {
                    Player player = (Player) e.getWhoClicked();
                    Case c = getCases().getCaseManager().byName(player.getMetadata("case").get(0).asString());

                    c.open(player);
                }
            } else if (ChatColor.stripColor(e.getClickedInventory().getName()).startsWith("Просмотр кейса") ||
                    ChatColor.stripColor(e.getClickedInventory().getName()).startsWith("Открытие кейса")) {
                // The preview and opening screens are matched by title prefix, and clicks in them
                // are only cancelled.
                e.setCancelled(true);
            }
        }
    }

    /**
     * Russian plural of "key" by the last digits: 1, 21 give "ключ", 2 to 4, 22 give "ключа", and
     * every other value, 11 to 14 too, gives "ключей".
     */
    public String format(int am) {
        return (am % 10 == 1 && am % 100 != 11 ? "ключ" : (am % 10 >= 2 && am % 10 <= 4 && (am % 100 < 12 || am % 100 > 14) ? "ключа" : "ключей"));
    }

    public PlayerListener(goCases cases, Material mat, Inventory confirm) {
        this.cases = cases;
        this.mat = mat;
        this.confirm = confirm;
    }

    public goCases getCases() {
        return cases;
    }

    public Material getMat() {
        return mat;
    }

    public Inventory getConfirm() {
        return confirm;
    }
}
