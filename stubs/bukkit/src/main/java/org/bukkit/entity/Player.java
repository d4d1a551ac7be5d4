package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;

/** Stand-in for the Bukkit API. */
public class Player implements CommandSender, HumanEntity {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final Consumer<String> out;

    /** The host's part: out receives each message sent to this player. */
    public Player(String name, Consumer<String> out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    /** The host's part: gives this player a permission. */
    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        out.accept("[to " + name + "] " + message);
    }
}
