package org.bukkit.inventory.meta;

import java.util.List;

/** Stand-in for the Bukkit API. */
public class BookMeta extends ItemMeta {
    private final List<String> pages;

    public BookMeta(List<String> pages) {
        // A book here never has a display name. Bukkit's book meta can carry one.
        super(null);
        this.pages = pages;
    }

    public List<String> getPages() {
        return pages;
    }
}
