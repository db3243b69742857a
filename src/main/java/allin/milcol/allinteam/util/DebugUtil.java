/*
 * Gates debug output behind a switch and an optional module filter, both read from the config, and
 * writes accepted lines to the AllinTeam logger. init loads both settings, toggle flips only the
 * switch, and log applies both filters.
 */
package allin.milcol.allinteam.util;

import allin.milcol.allinteam.AllinTeam;

import java.util.List;
import java.util.logging.Logger;

/**
 * 调试工具类，用于输出调试日志。
 */
public class DebugUtil {

    private static boolean enabled = false;
    private static List<String> modules;
    private static final Logger logger = Logger.getLogger("AllinTeam");

    /**
     * 初始化调试状态。
     *
     * @param plugin 插件实例
     */
    public static void init(AllinTeam plugin) {
        enabled = plugin.getConfig().getBoolean("debug.enabled", false);
        modules = plugin.getConfig().getStringList("debug.modules");
    }

    /**
     * 切换调试开关。
     */
    public static void toggle() {
        enabled = !enabled;
    }

    /**
     * 获取调试状态。
     *
     * @return 调试是否开启
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 输出调试日志。
     *
     * @param module  模块名称
     * @param message 日志消息
     */
    public static void log(String module, String message) {
        if (!enabled) {
            return;
        }
        // The module filter applies only after init has set the list. An empty or unset list lets
        // every module through. Otherwise the name is upper-cased before lookup, so log("packet",
        // ...) passes when the list holds PACKET.
        if (modules != null && !modules.isEmpty() && !modules.contains(module.toUpperCase())) {
            return;
        }
        logger.info("[AllinTeam-Debug] [" + module + "] " + message);
    }
}
