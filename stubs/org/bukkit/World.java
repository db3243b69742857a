// Stand-in for the Bukkit API (not served here): a world that prints the items dropped in it.
package org.bukkit;

import java.io.PrintStream;

import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    private final PrintStream out;

    World(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        out.println("[" + name + "] dropped " + item + " at " + location);
    }
}
