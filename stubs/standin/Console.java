// Stand-in server's console (no server is served here): loads the plug-in, then reads one line a
// command from standard input, as players would type and play. See README.md for the lines.
package standin;

import io.lumine.mythic.api.mobs.MythicMob;
import io.lumine.mythic.bukkit.events.MythicMobDeathEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.inventory.ItemStack;

import top.wcpe.corebridge.api.CoreBridge;

public class Console {

    private final Server server;
    private final PrintStream out;

    public Console(Server server, PrintStream out) {
        this.server = server;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Server server = new Server(new File("target/server/plugins"), out);
        server.load();
        Console console = new Console(server, out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && console.run(line); line = in.readLine()) {
            out.flush();
        }
        server.stop();
    }

    /**
     * Runs one console line; false for stop.
     */
    public boolean run(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "stop" -> {
                    return false;
                }
                case "tab" -> out.println(server.tabComplete(server.join(words[1]), line.substring(line.indexOf('/') + 1)));
                case "op" -> server.join(words[1]).setOp(true);
                case "quit" -> server.join(words[1]).setOnline(false);
                case "move" -> server.join(words[1]).teleport(new Location(server.getWorld(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])));
                case "hit" -> {
                    EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(server.join(words[1]), server.join(words[2]));
                    server.getPluginManager().callEvent(event);
                    out.println(event.isCancelled() ? "hit cancelled" : "hit not cancelled");
                }
                case "exp" -> {
                    PlayerExpChangeEvent event = new PlayerExpChangeEvent(server.join(words[1]), Integer.parseInt(words[2]));
                    server.getPluginManager().callEvent(event);
                    event.getPlayer().giveExp(event.getAmount());
                    server.getOnlinePlayers().forEach(player -> out.println(player.getName() + " exp " + player.getTotalExperience()));
                }
                case "kill", "mythic" -> kill(words);
                case "papi" -> out.println(PlaceholderAPI.setPlaceholders(server.join(words[1]), line.trim().split(" +", 3)[2]));
                case "packet" -> CoreBridge.instance.receive(server.join(words[1]), "AllinTeam", words[2],
                        Arrays.copyOfRange(words, 3, words.length));
                case "tick" -> server.tick(Integer.parseInt(words[1]));
                case "show" -> show(server.join(words[1]));
                default -> {
                    if (words.length < 2 || !words[1].startsWith("/")) {
                        out.println("unknown console line: " + line);
                    } else {
                        server.dispatchCommand(server.join(words[0]), line.substring(line.indexOf('/') + 1).trim());
                    }
                }
            }
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
        return true;
    }

    /**
     * kill or mythic: the mob dies where the killer stands; what no listener takes drops there.
     */
    private void kill(String[] words) {
        Player killer = server.join(words[1]);
        List<ItemStack> drops = new ArrayList<>();
        for (int i = 3; i < words.length; i++) {
            String[] item = words[i].split(":");
            drops.add(new ItemStack(new Material(item[0].toUpperCase()), item.length > 1 ? Integer.parseInt(item[1]) : 1));
        }
        if (words[0].equals("kill")) {
            // The dead mob is placed at the killer's location, so leftover drops land where the
            // killer stands, unlike a Bukkit server, where the drops of an EntityDeathEvent fall
            // at the dead entity's own location.
            server.getPluginManager().callEvent(new EntityDeathEvent(new LivingEntity(killer.getLocation(), killer), drops));
        } else {
            server.getPluginManager().callEvent(new MythicMobDeathEvent(killer, new MythicMob(words[2]), drops));
        }
        drops.forEach(item -> killer.getWorld().dropItemNaturally(killer.getLocation(), item));
    }

    private void show(Player player) {
        Map<String, Integer> items = new LinkedHashMap<>();
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null) items.merge(item.getType().name(), item.getAmount(), Integer::sum);
        }
        out.println(player.getName() + " at " + player.getWorld().getName() + " " + player.getLocation()
                + ", exp " + player.getTotalExperience() + ", inventory " + items
                + ", variables " + CoreBridge.getApi().getPlaceholderService().getPlaceholders(player));
    }
}
