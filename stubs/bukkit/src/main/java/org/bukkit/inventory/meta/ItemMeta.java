package org.bukkit.inventory.meta;

/** Stand-in for the Bukkit API. */
public class ItemMeta {
    private final String displayName;

    /** displayName is null for an item with no custom name. */
    public ItemMeta(String displayName) {
        this.displayName = displayName;
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }
}
