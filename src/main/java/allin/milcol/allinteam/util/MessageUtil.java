package allin.milcol.allinteam.util;

import allin.milcol.allinteam.AllinTeam;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 消息工具类，读取配置中的 messages 并发送。
 */
public class MessageUtil {

    private static AllinTeam plugin;

    /**
     * 初始化消息工具。
     *
     * @param plugin 插件实例
     */
    public static void init(AllinTeam plugin) {
        MessageUtil.plugin = plugin;
    }

    /**
     * 发送消息，支持 & 颜色代码。
     */
    public static void send(CommandSender sender, String message) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    /**
     * 获取 messages.<key> 的消息并替换变量，参数成对给出: "%player%", 值, ...
     */
    public static String getMessage(String key, String... replacements) {
        // Read from the current config each time, so /team reload takes effect; a missing key
        // gives the key itself.
        String message = plugin.getConfig().getString("messages." + key, key);
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            message = message.replace(replacements[i], String.valueOf(replacements[i + 1]));
        }
        return message;
    }

    /**
     * 发送邀请消息，并提示如何接受或拒绝该队伍的邀请。
     */
    public static void sendInvitePrompt(Player target, String message, String teamName) {
        send(target, message);
        send(target, getMessage("invite-prompt", "%team%", teamName));
    }
}
