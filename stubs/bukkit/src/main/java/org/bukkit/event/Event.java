package org.bukkit.event;

/** Stand-in for the Bukkit API. */
public abstract class Event {
    /**
     * Any event can be cancelled in this stub. In Bukkit, only Cancellable events carry this flag.
     */
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
