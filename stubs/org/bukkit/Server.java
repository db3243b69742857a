// Stand-in for the Bukkit server (no server is served here): loads the plug-in that plugin.yml on
// the classpath names, keeps players and worlds, routes commands and events, answers permissions
// from plugin.yml's defaults and runs scheduled tasks by ticks. MythicMobs, PlaceholderAPI and
// CoreBridge are present as the stand-ins in stubs/.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import top.wcpe.corebridge.api.CoreBridge;
import top.wcpe.corebridge.api.CoreBridgeApi;

/**
 * A class, where Bukkit's Server is an interface, that also loads the plug-in, advances ticks and
 * joins players; commands and permissions come from plugin.yml only once load has run.
 */
public class Server {

    private final File pluginsFolder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Map<?, ?> permissions = Map.of();
    private JavaPlugin plugin;

    public Server(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.setServer(this);
        // Every log line goes to the console
        LogManager.getLogManager().reset();
        Logger.getLogger("").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLoggerName() + "] " + (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ")
                        + record.getMessage() + (record.getThrown() != null ? " " + record.getThrown() : ""));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        CoreBridge.instance = new CoreBridge();
        CoreBridge.api = new CoreBridgeApi();
        for (String name : List.of("MythicMobs", "PlaceholderAPI", "CoreBridge")) {
            pluginManager.addPlugin(name, new Plugin() {
            });
        }
    }

    /**
     * Loads and enables the plug-in as a server does.
     */
    public JavaPlugin load() throws IOException, ReflectiveOperationException {
        Map<String, Object> yaml;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            yaml = new Yaml().load(in);
        }
        if (yaml.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(name -> commands.put(name.toString(), new PluginCommand(name.toString())));
        }
        if (yaml.get("permissions") instanceof Map<?, ?> declared) {
            permissions = declared;
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yaml);
        plugin = (JavaPlugin) Class.forName(String.valueOf(yaml.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        pluginManager.addPlugin(description.getName(), plugin);
        // Bukkit calls onLoad before onEnable, but this goes straight to onEnable.
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        if (plugin != null) {
            plugin.onDisable();
            plugin = null;
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * The completions of a partly typed command line; its last word may be empty.
     */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * From plugin.yml's permission defaults; an undeclared permission is for operators only.
     */
    public boolean hasPermission(Player player, String permission) {
        Object value = permissions.get(permission) instanceof Map<?, ?> node ? node.get("default") : null;
        // Only "not op" grants non-operators; Bukkit also accepts spellings such as "notop" and
        // "!op", which fall to operator-only here.
        return switch (String.valueOf(value).toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !player.isOp();
            default -> player.isOp();
        };
    }

    /**
     * A world comes into being when it is first named.
     */
    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, worldName -> new World(worldName, out));
    }

    /**
     * The named player joins (again), at world 0 64 0 the first time.
     */
    public Player join(String name) {
        Player player = players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst()
                .orElseGet(() -> new Player(name, new Location(getWorld("world"), 0, 64, 0), out));
        player.setOnline(true);
        players.put(player.getUniqueId(), player);
        return player;
    }

    public Player getPlayer(UUID uuid) {
        Player player = players.get(uuid);
        return player != null && player.isOnline() ? player : null;
    }

    public Player getPlayer(String name) {
        return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        // Null for a UUID that never joined, where Bukkit always returns an OfflinePlayer, even
        // for unknown players.
        return players.get(uuid);
    }

    public List<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }
}
