package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.StandInServer;

/** Stand-in for the Bukkit API. */
public final class Bukkit {
    private static StandInServer server;

    /** The host's part: the stand-in server sets itself here before it enables the plugin. */
    public static void setServer(StandInServer server) {
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    /** The online player of that name, else null. */
    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }
}
