package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the Bukkit API. */
public class InventoryClickEvent extends Event {
    /**
     * Bukkit works out both the clicker and the item from the open inventory view; this stub is
     * just given them.
     */
    private final HumanEntity whoClicked;
    private final ItemStack currentItem;

    /** currentItem is null for an empty slot. */
    public InventoryClickEvent(HumanEntity whoClicked, ItemStack currentItem) {
        this.whoClicked = whoClicked;
        this.currentItem = currentItem;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }
}
