/*
 * Exposes the player's team data to PlaceholderAPI under the "allinteam" identifier. Each request
 * looks up the online player's team through the TeamManager captured at construction, then maps
 * the lowercased parameter to a string. Players without a team get empty strings, "0" or "false",
 * and unknown parameters return null so PlaceholderAPI treats the placeholder as unhandled.
 */
package allin.milcol.allinteam.hook;

import allin.milcol.allinteam.AllinTeam;
import allin.milcol.allinteam.manager.TeamManager;
import allin.milcol.allinteam.model.Team;
import allin.milcol.allinteam.util.DebugUtil;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PlaceholderAPI 变量扩展
 *
 * 提供 %allinteam_*% 变量，供其他插件使用。
 *
 * 可用变量：
 *   %allinteam_team_name%    — 队伍名称
 *   %allinteam_leader_name%  — 队长名称
 *   %allinteam_member_count% — 成员数
 *   %allinteam_max_size%     — 最大人数
 *   %allinteam_is_leader%    — 是否为队长 (true/false)
 *   %allinteam_members%      — 成员列表
 *   %allinteam_friendly_fire% — 友军伤害开关
 *   %allinteam_exp_share%    — 经验共享开关
 *   %allinteam_has_team%     — 是否在队伍中 (true/false)
 */
public class PlaceholderHook extends PlaceholderExpansion {

    private final AllinTeam plugin;
    private final TeamManager teamManager;

    public PlaceholderHook(AllinTeam plugin) {
        this.plugin = plugin;
        // The manager is fetched once here, so the plugin must already have created its
        // TeamManager before this hook is built.
        this.teamManager = plugin.getTeamManager();
    }

    @Override
    public @NotNull String getIdentifier() {
        return "allinteam";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleDev";
    }

    @Override
    public @NotNull String getVersion() {
        // Uses the version from the plugin description, so the expansion reports the same version
        // as the plugin itself.
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public @Nullable String onRequest(OfflinePlayer offlinePlayer, @NotNull String params) {
        // Offline or null players get an empty string for every parameter, unknown ones included,
        // because the switch below is never reached.
        if (offlinePlayer == null || !offlinePlayer.isOnline()) {
            return "";
        }

        Player player = offlinePlayer.getPlayer();
        if (player == null) return "";

        Team team = teamManager.getTeamByPlayer(player.getUniqueId());
        DebugUtil.log("PAPI", "请求变量: " + params + " 玩家: " + player.getName());

        // Matching is case-insensitive, so "Team_Name" resolves the same as "team_name".
        return switch (params.toLowerCase()) {
            case "team_name" -> team != null ? team.getName() : "";
            case "leader_name" -> team != null ? team.getLeaderName() : "";
            case "member_count" -> team != null ? String.valueOf(team.getMembers().size()) : "0";
            case "max_size" -> team != null ? String.valueOf(team.getMaxSize()) : "0";
            case "is_leader" -> team != null ? String.valueOf(team.isLeader(player.getUniqueId())) : "false";
            case "members" -> team != null ? team.getMemberNames() : "";
            case "friendly_fire" -> team != null ? String.valueOf(team.isFriendlyFire()) : "false";
            case "exp_share" -> team != null ? String.valueOf(team.isExpShare()) : "false";
            // The only case with no team-less fallback value: it reports whether a team exists at
            // all.
            case "has_team" -> String.valueOf(team != null);
            default -> null;
        };
    }
}
