/*
 * Stand-in for the Bukkit API: the materials that the plugin and its default config name, with their
 * Minecraft 1.12 numeric ids.
 */
package org.bukkit;

public enum Material {
    AIR(0), ENDER_CHEST(130), STAINED_GLASS_PANE(160), DIAMOND(264), GOLD_INGOT(266),
    EMERALD(388), SKULL_ITEM(397), NAME_TAG(421);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) return material;
        }
        return null;
    }
}
