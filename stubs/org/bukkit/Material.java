// Stand-in for the Bukkit API (not served here): any item name is a material.
package org.bukkit;

public record Material(String name) {

    @Override
    public String toString() {
        return name;
    }
}
