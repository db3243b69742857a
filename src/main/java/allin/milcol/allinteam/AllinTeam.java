/*
 * Serves as the plugin entry point. On enable it saves the default config, sets up the message and
 * debug helpers, builds the single TeamManager, registers the "team" command and the damage,
 * experience and loot listeners, and hooks MythicMobs, PlaceholderAPI and CoreBridge only when
 * those plugins are loaded, then publishes the API through AllinTeamProvider. The TeamManager must
 * exist before AllinTeamAPIImpl is built, because that class copies the manager reference in its
 * constructor. The CoreBridge flag set here gates every variable-sync method. onTeamUpdate and
 * onPlayerLeaveTeam route to pushVariables or clearVariables, which push or remove the same seven
 * allinteam_ keys per player.
 */
package allin.milcol.allinteam;

import allin.milcol.allinteam.api.AllinTeamAPIImpl;
import allin.milcol.allinteam.api.AllinTeamProvider;
import allin.milcol.allinteam.command.TeamCommand;
import allin.milcol.allinteam.hook.PlaceholderHook;
import allin.milcol.allinteam.listener.DamageListener;
import allin.milcol.allinteam.listener.ExpListener;
import allin.milcol.allinteam.listener.LootListener;
import allin.milcol.allinteam.listener.MythicMobsListener;
import allin.milcol.allinteam.manager.TeamManager;
import allin.milcol.allinteam.model.Team;
import allin.milcol.allinteam.packet.AllinTeamPacket;
import allin.milcol.allinteam.util.DebugUtil;
import allin.milcol.allinteam.util.MessageUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import top.wcpe.corebridge.api.CoreBridgeApi;
import top.wcpe.corebridge.api.services.IPlaceholderService;

public class AllinTeam extends JavaPlugin {

    /**
     * Set at the start of onEnable and nulled in onDisable, so getInstance returns null outside
     * the enabled period.
     */
    private static AllinTeam instance;
    private TeamManager teamManager;
    private LootListener lootListener;
    /**
     * Becomes true as soon as the CoreBridge plugin is found and stays true even if the reflective
     * packet registration below fails.
     */
    private boolean hasCoreBridge = false;

    @Override
    public void onEnable() {
        // Assigned before any component is constructed, so getInstance is already non-null for the
        // rest of enable.
        instance = this;

        // 保存默认配置
        saveDefaultConfig();

        // 初始化工具
        MessageUtil.init(this);
        DebugUtil.init(this);

        // 初始化管理器
        teamManager = new TeamManager(this);

        // 注册命令
        TeamCommand teamCommand = new TeamCommand(this);
        // Bukkit's getCommand returns null when "team" is not declared in the plugin descriptor,
        // so that declaration is a precondition for these two calls.
        getCommand("team").setExecutor(teamCommand);
        getCommand("team").setTabCompleter(teamCommand);

        // 注册事件监听器
        getServer().getPluginManager().registerEvents(new DamageListener(this), this);
        getServer().getPluginManager().registerEvents(new ExpListener(this), this);
        // Kept in a field so getLootListener hands out the same instance that is registered with
        // the server.
        lootListener = new LootListener(this);
        getServer().getPluginManager().registerEvents(lootListener, this);

        // 挂钩 MythicMobs
        if (getServer().getPluginManager().getPlugin("MythicMobs") != null) {
            getServer().getPluginManager().registerEvents(new MythicMobsListener(this), this);
            getLogger().info("已挂钩 MythicMobs");
        }

        // 挂钩 PlaceholderAPI
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderHook(this).register();
            getLogger().info("已挂钩 PlaceholderAPI");
        }

        // 挂钩 CoreBridge
        if (getServer().getPluginManager().getPlugin("CoreBridge") != null) {
            // Set before the reflection, so the variable-sync methods stay active even when packet
            // registration throws.
            hasCoreBridge = true;
            try {
                // Reads CoreBridge's static instance field. The api field read next is discarded,
                // so a missing field only makes this block throw NoSuchFieldException. The
                // registerPacket(Class, Object) method is then looked up on the instance's runtime
                // class, and AllinTeamPacket is registered with this plugin.
                Class<?> coreBridgeClass = Class.forName("top.wcpe.corebridge.api.CoreBridge");
                Object coreBridge = coreBridgeClass.getField("instance").get(null);
                coreBridgeClass.getField("api").get(null);

                Method registerMethod = coreBridge.getClass().getMethod("registerPacket", Class.class, Object.class);
                registerMethod.invoke(coreBridge, AllinTeamPacket.class, this);

                getLogger().info("已挂钩 CoreBridge 并注册数据包处理器");
            } catch (Exception e) {
                getLogger().warning("注册 CoreBridge 数据包处理器失败: " + e.getMessage());
            }
        }

        // 注册 API
        AllinTeamProvider.register(new AllinTeamAPIImpl(this));

        getLogger().info("AllinTeam v" + getDescription().getVersion() + " 已启用");
    }

    @Override
    public void onDisable() {
        // 注销 API
        AllinTeamProvider.unregister();

        // Guards the case where onEnable threw before the manager was created.
        if (teamManager != null) {
            teamManager.shutdown();
        }

        instance = null;
        getLogger().info("AllinTeam 已禁用");
    }

    public static AllinTeam getInstance() {
        return instance;
    }

    public TeamManager getTeamManager() {
        return teamManager;
    }

    public LootListener getLootListener() {
        return lootListener;
    }

    /**
     * 检查是否挂钩了 CoreBridge
     */
    public boolean hasCoreBridge() {
        return hasCoreBridge;
    }

    /**
     * 队伍状态更新回调
     */
    public void onTeamUpdate(Team team, String action) {
        // Does nothing without CoreBridge, including the debug log below.
        if (!hasCoreBridge) return;

        // 推送变量更新; a disbanded team is gone, so its members' variables are cleared instead
        if ("disband".equals(action)) {
            team.getOnlineMembers().forEach(this::clearVariables);
        } else {
            // Any action string other than "disband" re-sends the full variable set to every
            // online member.
            pushVariables(team);
        }
        
        DebugUtil.log("TEAM", "队伍状态变更: " + action + " -> " + team.getName());
    }

    /**
     * 玩家离开队伍回调
     */
    public void onPlayerLeaveTeam(Player player) {
        if (!hasCoreBridge) return;

        // 清除玩家的队伍变量
        clearVariables(player);
    }

    /**
     * 推送队伍变量（使用 CoreBridge PlaceholderService）
     */
    public void pushVariables(Team team) {
        if (!hasCoreBridge) return;

        try {
            Class<?> coreBridgeClass = Class.forName("top.wcpe.corebridge.api.CoreBridge");
            // Fetches the API through the static getApi method on every call; if the result is not
            // a CoreBridgeApi, the cast throws and the catch below handles it.
            Object api = coreBridgeClass.getMethod("getApi").invoke(null);
            IPlaceholderService service = ((CoreBridgeApi) api).getPlaceholderService();
            
            // 为每个在线成员推送队伍变量
            for (Player member : team.getOnlineMembers()) {
                // A fresh map is built per member because allinteam_is_leader differs per player:
                // in a three-player team the leader gets "true" and the other two get "false",
                // while the other six values are identical.
                Map<String, String> vars = new HashMap<>();
                vars.put("allinteam_team_name", team.getName());
                vars.put("allinteam_leader_name", team.getLeaderName());
                // Counts every member, including offline ones, unlike the loop, which only reaches
                // online players.
                vars.put("allinteam_member_count", String.valueOf(team.getMembers().size()));
                vars.put("allinteam_is_leader", String.valueOf(team.isLeader(member.getUniqueId())));
                vars.put("allinteam_friendly_fire", String.valueOf(team.isFriendlyFire()));
                vars.put("allinteam_exp_share", String.valueOf(team.isExpShare()));
                vars.put("allinteam_members", team.getMemberNames());
                
                service.sendPlaceholderMap(member, vars);
                DebugUtil.log("COREBRIDGE", "推送变量给 " + member.getName());
            }
        } catch (Exception e) {
            // Failures go only to the debug log, not to a server warning.
            DebugUtil.log("COREBRIDGE", "推送变量失败: " + e.getMessage());
        }
    }

    /**
     * 清除队伍变量（使用 CoreBridge PlaceholderService）
     */
    public void clearVariables(Player player) {
        if (!hasCoreBridge) return;

        try {
            Class<?> coreBridgeClass = Class.forName("top.wcpe.corebridge.api.CoreBridge");
            Object api = coreBridgeClass.getMethod("getApi").invoke(null);
            // The key array below must list the same seven keys that pushVariables sends, or some
            // stale values would survive a clear.
            IPlaceholderService service = ((CoreBridgeApi) api).getPlaceholderService();
            
            // 清除该玩家的所有队伍变量
            service.removePlaceholders(player, new String[]{"allinteam_team_name", 
                    "allinteam_leader_name", 
                    "allinteam_member_count",
                    "allinteam_is_leader",
                    "allinteam_friendly_fire",
                    "allinteam_exp_share",
                    "allinteam_members"});
            DebugUtil.log("COREBRIDGE", "清除变量: " + player.getName());
        } catch (Exception e) {
            // As with pushing, a failure here is reported only through the debug log.
            DebugUtil.log("COREBRIDGE", "清除变量失败: " + e.getMessage());
        }
    }
}
