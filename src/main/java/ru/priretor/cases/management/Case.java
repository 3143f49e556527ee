/*
 * One case: it checks a player's key, runs a roll animation in a hopper inventory, then pays out
 * the stack in the middle slot by running that stack's configured commands. A single isOpen flag
 * per case lets only one roll run at a time; open() sets it and win() clears it. Rewards are drawn
 * from CaseData's stack list, and a per-player entry in подкруткаЛист, set by подкрутка(), fixes
 * which stack lands in the middle slot.
 */
package ru.priretor.cases.management;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import ru.priretor.cases.goCases;
import ru.priretor.cases.inventory.InventoryBuilder;

public class Case {

    private boolean isOpen;

    private CaseData caseData;
    private goCases cases;
    private String name;

    private Location location;
    private List<ItemStack> stackList;
    /**
     * Maps a player name to the stripped display name of the stack that player will get on the
     * next roll.
     */
    private Map<String, String> подкруткаЛист;

    public Case(goCases cases, String name, CaseData caseData) {
        this.cases = cases;
        this.name = name;
        this.stackList = caseData.getStackList();
        this.подкруткаЛист = new HashMap<>();
        this.caseData = caseData;

        setLocation(this.caseData.getLocation());
    }

    /*
    *  Открыть кейс
    * */
    public void open(Player player) {
        // A player with no key for this case is refused before the busy check or any database
        // call.
        if (getCases().getKeyManager().getKey(getName(), player.getName()).getAmount() <= 0) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', getCases().getConfig().getString("messages.not-key")));
            return;
        }

        System.out.println("1: " + getCases().getKeyManager().getKey(getName(), player.getName()).getAmount());

        if (isOpen()) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', getCases().getConfig().getString("messages.already-open")));
            return;
        }

        getCases().getSqLite().updateKey(player.getName(), getCases().getKeyManager().getKey(getName(), player.getName()));


        // The flag is set before the task starts, so any second open() is refused until win()
        // runs.
        setOpen(true);

        Inventory inv = new InventoryBuilder()
                .setType(InventoryType.HOPPER)
                .setTitle("§4Открытие кейса...    &4V")
                .build();

        player.openInventory(inv);

        player.removeMetadata("case", getCases());

        // The task repeats every 2 ticks from now; after 60 draws (index 0 to 59), the next run
        // pays out contents[2] and cancels the task.
        new BukkitRunnable() {

            int index;

            int i = 6;
            ItemStack[] contents = new ItemStack[5];

            @Override
            public void run() {
                if (index >= 60) {
                    index = 0;
                    win(player, contents[2]);
                    cancel();
                    return;
                }

                // i cycles through 5, 4, 3, 2, 1, so the draws fill hopper slots 4 down to 0 and
                // then repeat. Draw k lands in slot 4 minus k mod 5, so draw 57 fills slot 2, the
                // slot that is paid out.
                if (i >= 1) --i;
                if (i == 0) i = 5;
                contents[i - 1] = randStack(player, index);

                inv.setContents(contents);
                ++index;
            }

        }.runTaskTimer(getCases(), 0, 2);
    }

    /*
    *  Победа игрока
    * */
    private void win(Player player, ItemStack stack) {
        // The stack is one of stackList's entries, the same object CaseData used as the key in its
        // command map.
        List<String> commands = commandByStack(stack);

        commands.forEach(command -> {
            // $player becomes the player's name and $group the stack's display name, and each
            // command runs as the console.
            command = command.replace("$player", player.getName()).replace("$group", stack.getItemMeta().getDisplayName());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
        });

        player.sendMessage("§7[§4КЕЙСЫ§7] §fВы выиграли " + stack.getItemMeta().getDisplayName());

        if (подкруткаЛист.containsKey(player.getName())) подкруткаЛист.remove(player.getName());

        setOpen(false);

        if (getCases().getKeyManager().isKey(getName(), player.getName())) {
            int keyAmount = getCases().getKeyManager().getKey(getName(), player.getName()).getAmount();

            player.sendMessage(ChatColor.translateAlternateColorCodes('&', getCases().getConfig().getString("messages.remain-keys").replace("$keys", keyAmount + ""))
            );
        }

        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getCases().getConfig().getString("broadcast"))
                .replace("$player", player.getName())
                .replace("$group", stack.getItemMeta().getDisplayName()));
    }

    /*
    *  Комманда по айтем стаку
    * */
    public List<String> commandByStack(ItemStack stack) {
        List<String> commands = new ArrayList<>();
        caseData.getCommands().get(stack).forEach(line ->
                commands.add(ChatColor.translateAlternateColorCodes('&', line)));

        return commands;
    }

    public void подкрутка(Player player, String group) {
        if (подкруткаЛист.containsKey(player.getName())) подкруткаЛист.remove(player.getName());

        // group is an option key under the case's stacks, and the stored value is that option's
        // stripped name.
        подкруткаЛист.put(player.getName(), caseData.getПодкрутка().get(group));
    }

    /*
    *  Рандом стаки
    * */
    private ItemStack randStack(Player player, int index) {
        // The forced pick happens only at draw 57, whose stack ends in the paid-out slot. It
        // returns the first stack whose stripped name matches, ignoring case, or falls back to a
        // random draw if none matches.
        if (index == 57 && подкруткаЛист.containsKey(player.getName())) {
            for (ItemStack stack : stackList) {
                String name = ChatColor.stripColor(stack.getItemMeta().getDisplayName());

                if (name.equalsIgnoreCase(подкруткаЛист.get(player.getName()))) {
                    return stack;
                }
            }
        }

        // Each stack appears once per chance point, so a uniform pick is weighted by chance:
        // chances 3 and 1 give odds of 3 in 4 and 1 in 4.
        return getStackList().get(ThreadLocalRandom.current().nextInt(getStackList().size()));
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public CaseData getCaseData() {
        return caseData;
    }

    public goCases getCases() {
        return cases;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<ItemStack> getStackList() {
        return stackList;
    }

    public Map<String, String> getПодкруткаЛист() {
        return подкруткаЛист;
    }
}
