// Stand-in for the Bukkit API (not served here): a player of the stand-in server, who prints what
// it is sent as "[Name] text".
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender, OfflinePlayer {

    private final String name;
    private final UUID uuid;
    private final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean online = true;
    private boolean op;
    private int totalExperience;

    public Player(String name, Location location, PrintStream out) {
        super(location, null);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Reads only plugin.yml defaults, where Bukkit also applies permission attachments and
        // child permissions.
        return Bukkit.getServer().hasPermission(this, permission);
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
    }

    public void giveExp(int amount) {
        // Only raises the total, where Bukkit also advances the level and the progress bar.
        totalExperience += amount;
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }
}
