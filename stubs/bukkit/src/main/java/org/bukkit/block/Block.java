package org.bukkit.block;

import java.util.function.Consumer;

/** Stand-in for the Bukkit API. */
public class Block {
    private final Consumer<String> out;

    /** The host's part: out is told when the block breaks. */
    public Block(Consumer<String> out) {
        this.out = out;
    }

    /** Breaks the block, which drops it as an item. */
    public boolean breakNaturally() {
        out.accept("the sign broke and dropped as an item");
        return true;
    }
}
