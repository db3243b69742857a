/*
 * Defines the contract other plugins use to create and manage teams, query membership, apply
 * teammate damage and experience rules, and read or change a team's loot mode. Mutating operations
 * report success as a boolean, and queries return ITeam views. The static accessor delegates to
 * AllinTeamProvider, which holds the implementation only between AllinTeam's enable and disable.
 */
package allin.milcol.allinteam.api;

import allin.milcol.allinteam.api.model.ITeam;
import allin.milcol.allinteam.api.model.LootMode;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * AllinTeam API 接口
 * 供第三方插件使用
 */
public interface AllinTeamAPI {

    /**
     * 获取 API 实例
     */
    static AllinTeamAPI getInstance() {
        // Throws IllegalStateException instead of returning null when called before AllinTeam has
        // enabled or after it has disabled.
        return AllinTeamProvider.getAPI();
    }

    // ===== 队伍管理 =====

    /**
     * 创建队伍
     */
    boolean createTeam(Player leader, String teamName);

    /**
     * 解散队伍
     */
    boolean disbandTeam(String teamName);

    /**
     * 邀请玩家加入队伍
     */
    boolean invitePlayer(String teamName, Player target);

    /**
     * 接受邀请
     */
    boolean acceptInvite(Player player, String teamName);

    /**
     * 拒绝邀请
     */
    boolean denyInvite(Player player, String teamName);

    /**
     * 离开队伍
     */
    boolean leaveTeam(Player player);

    /**
     * 踢出成员
     */
    boolean kickMember(String teamName, UUID targetUUID);

    /**
     * 转让队长
     */
    boolean transferLeader(String teamName, Player newLeader);

    // ===== 数据查询 =====

    /**
     * 获取玩家所在的队伍
     */
    ITeam getTeamByPlayer(UUID playerUUID);

    /**
     * 获取指定名称的队伍
     */
    ITeam getTeamByName(String teamName);

    /**
     * 获取所有队伍
     */
    Collection<? extends ITeam> getAllTeams();

    /**
     * 检查玩家是否在队伍中
     */
    boolean isInAnyTeam(UUID playerUUID);

    /**
     * 检查两个玩家是否在同一队伍
     */
    boolean isInSameTeam(UUID player1, UUID player2);

    // ===== 规则检查 =====

    /**
     * 检查伤害是否应该取消（队友 PvP 保护）
     */
    boolean shouldCancelDamage(Player attacker, Player victim);

    /**
     * 分享经验值给队伍成员
     */
    void shareExp(Player source, int expAmount);

    // ===== 掉落管理 =====

    /**
     * 获取队伍掉落模式
     */
    LootMode getLootMode(String teamName);

    /**
     * 设置队伍掉落模式
     */
    boolean setLootMode(String teamName, LootMode mode);
}
