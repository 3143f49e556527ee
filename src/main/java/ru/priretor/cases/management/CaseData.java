/*
 * Reads one case from the plugin config: every option under cases.<name>.stacks becomes a named
 * ItemStack, and cases.<name>.location becomes a world position. Each stack is added to the list
 * as many times as its chance. Its commands are stored against the stack, and its stripped name is
 * stored under the option key in подкрутка.
 */
package ru.priretor.cases.management;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

import ru.priretor.cases.goCases;

public class CaseData {

    private goCases cases;

    private List<ItemStack> stackList;
    private Map<ItemStack, List<String>> commands;
    private Map<String, String> подкрутка;

    private Location location;

    /*
    * Загрузка стаков в кейса
    * */
    public CaseData(goCases cases, String name) {
        this.cases = cases;
        this.stackList = new ArrayList<>();
        this.commands = new HashMap<>();
        this.подкрутка = new HashMap<>();

        for (String option : getCases().getConfig().getConfigurationSection("cases." + name + ".stacks").getKeys(false)) {
            String path = "cases." + name + ".stacks." + option;

            int Id = 1;
            int dataId = 0;
            // Chance must be an integer string; a bad value throws NumberFormatException out of
            // the constructor, and so out of CaseManager's loading.
            int chance = Integer.parseInt(getCases().getConfig().getString(path + ".chance"));
            String named = ChatColor.translateAlternateColorCodes('&', getCases().getConfig().getString(path + ".name"));

            // An id like 12:3 gives id 12 and data 3, while a bare 12 keeps data 0.
            if (getCases().getConfig().getString(path + ".id").indexOf(":") > -1) {
                dataId = Integer.parseInt(getCases().getConfig().getString(path + ".id").split(":")[1]);
                Id = Integer.parseInt(getCases().getConfig().getString(path + ".id").split(":")[0]);
            } else {
                Id = Integer.parseInt(getCases().getConfig().getString(path + ".id"));
            }

            // Material.getMaterial(int) looks up a numeric material id.
            ItemStack stack = new ItemStack(Material.getMaterial(Id), 1, (short) dataId);

            ItemMeta meta = stack.getItemMeta();
            meta.setDisplayName(named);
            stack.setItemMeta(meta);

            // When SKULL-OWNER is set, the meta is cast to SkullMeta, so the id must give a head
            // item; the name is set again on this meta.
            if (getCases().getConfig().contains(path + ".SKULL-OWNER")) {
                SkullMeta skullMeta = (SkullMeta) stack.getItemMeta();
                skullMeta.setOwner(getCases().getConfig().getString(path + ".SKULL-OWNER"));
                skullMeta.setDisplayName(named);
                stack.setItemMeta(skullMeta);
            }

            // The same stack object is added chance times. A chance of 0 or less adds none, yet
            // the stack's commands and подкрутка entry are still stored.
            for (int i = 0; i < chance; i++)
                stackList.add(stack);

            подкрутка.put(option, ChatColor.stripColor(named));
            commands.put(stack, getCases().getConfig().getStringList(path + ".command"));
        }

        // The location is four space-separated fields, the world then integer x, y and z, for
        // example world 10 64 -5.
        String l = getCases().getConfig().getString("cases." + name + ".location");

        String world = l.split(" ")[0];
        int x = Integer.parseInt(l.split(" ")[1]);
        int y = Integer.parseInt(l.split(" ")[2]);
        int z = Integer.parseInt(l.split(" ")[3]);

        location = new Location(Bukkit.getWorld(world), x, y, z);
    }

    public goCases getCases() {
        return cases;
    }

    public List<ItemStack> getStackList() {
        return stackList;
    }

    public Map<ItemStack, List<String>> getCommands() {
        return commands;
    }

    public Map<String, String> getПодкрутка() {
        return подкрутка;
    }

    public Location getLocation() {
        return location;
    }
}
