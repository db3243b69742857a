// Stand-in for CoreBridge (not served here): keeps the variables pushed to each player's client.
package top.wcpe.corebridge.api.services;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.entity.Player;

public class IPlaceholderService {

    private final Map<UUID, Map<String, String>> variables = new HashMap<>();

    public void sendPlaceholderMap(Player player, Map<String, String> values) {
        variables.computeIfAbsent(player.getUniqueId(), uuid -> new TreeMap<>()).putAll(values);
    }

    public void removePlaceholders(Player player, String[] keys) {
        Map<String, String> values = variables.getOrDefault(player.getUniqueId(), new TreeMap<>());
        for (String key : keys) {
            values.remove(key);
        }
    }

    public Map<String, String> getPlaceholders(Player player) {
        return variables.getOrDefault(player.getUniqueId(), Map.of());
    }
}
