package org.bukkit.plugin;

import java.io.File;

/** Stand-in for the Bukkit API. */
public interface Plugin {
    File getDataFolder();

    void saveResource(String name, boolean replace);
}
