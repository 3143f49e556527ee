/*
 * Builds one Case per key under cases in the config at construction and finds cases by name or by
 * block position. Both lookups scan the list in order and return the first match, or null.
 */
package ru.priretor.cases.management;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;

import ru.priretor.cases.goCases;

public class CaseManager {

    private final goCases plugin;
    private List<Case> cases;

    public CaseManager(goCases plugin) {
        this.plugin = plugin;
        this.cases = new ArrayList<>();

        // Cases load in the order of the config keys, and a case whose data fails to parse stops
        // the loading.
        for (String name : this.plugin.getConfig().getConfigurationSection("cases").getKeys(false)) {
            cases.add(new Case(this.plugin, name, new CaseData(this.plugin, name)));
            Bukkit.getConsoleSender().sendMessage("§7[§4КЕЙСЫ§7] §fЗагружен кейс §c" + name);
        }
    }

    public Case byName(String name) {
        for (Case c : cases) {
            // The name match ignores case.
            if (c.getName().toLowerCase().equalsIgnoreCase(name.toLowerCase())) {
                return c;
            }
        }

        return null;
    }

    public Case caseByLocation(Location location) {
        for (Case c : cases) {
            // Both positions are rebuilt from the world and block coordinates, so fractions and
            // facing drop out, and then compared by their toString text.
            Location l1 = new Location(c.getLocation().getWorld(),
                    c.getLocation().getBlockX(),
                    c.getLocation().getBlockY(),
                    c.getLocation().getBlockZ());

            Location l2 = new Location(location.getWorld(),
                    location.getBlockX(),
                    location.getBlockY(),
                    location.getBlockZ());

            if (l1.toString().equalsIgnoreCase(l2.toString())) return c;
        }

        return null;
    }

    public goCases getPlugin() {
        return plugin;
    }
}
