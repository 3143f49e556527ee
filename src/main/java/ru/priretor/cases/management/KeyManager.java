/*
 * Holds one Key per player name in memory and answers whether a player holds at least one key for
 * a given case; only delKey also touches the database.
 */
package ru.priretor.cases.management;

import java.util.HashMap;
import java.util.Map;

import ru.priretor.cases.goCases;

public class KeyManager {

    private final goCases plugin;
    private Map<String, Key> keys;

    public KeyManager(goCases plugin) {
        this.plugin = plugin;
        keys = new HashMap<>();
    }

    public void addKey(String name, Key key) {
        keys.put(name, key);
    }

    public void delKey(String name) {
        if (keys.containsKey(name)) {
            plugin.getSqLite().delKey(name, keys.get(name));
            keys.remove(name);
        }
    }

    public void updateKey(String name, Key key) {
        keys.put(name, key);
    }

    public boolean isKey(String c, String name) {
        // The stored Key counts only if its case name matches c, ignoring case, and its amount is
        // 1 or more.
        return keys.containsKey(name)
                && keys.get(name).getKey().equalsIgnoreCase(c)
                && keys.get(name).getAmount() >= 1;
    }

    public Key getKey(String c, String name) {
        // Otherwise a new Key of the player name and 0 is returned, and it is not stored.
        return isKey(c, name) ? keys.get(name) : new Key(name, 0);
    }

    public goCases getPlugin() {
        return plugin;
    }

}
