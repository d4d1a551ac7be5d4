package org.bukkit.inventory;

import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the Bukkit API. */
public class ItemStack {
    private final ItemMeta meta;

    /** meta is null for an item with no meta data. */
    public ItemStack(ItemMeta meta) {
        this.meta = meta;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public ItemMeta getItemMeta() {
        return meta;
    }
}
