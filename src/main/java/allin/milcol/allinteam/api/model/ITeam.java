package allin.milcol.allinteam.api.model;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * 队伍接口
 */
public interface ITeam {

    /**
     * 获取队伍名称
     */
    String getName();

    /**
     * 获取队长 UUID
     */
    UUID getLeaderUUID();

    /**
     * 获取队长名称
     */
    String getLeaderName();

    /**
     * 获取所有成员 UUID
     */
    Set<UUID> getMembers();

    /**
     * 检查是否是成员
     */
    boolean isMember(UUID playerUUID);

    /**
     * 检查是否是队长
     */
    boolean isLeader(UUID playerUUID);

    /**
     * 检查队伍是否已满
     */
    boolean isFull();

    /**
     * 获取队友 PvP 开关
     */
    boolean isFriendlyFire();

    /**
     * 获取经验共享开关
     */
    boolean isExpShare();

    /**
     * 获取最大人数
     */
    int getMaxSize();

    /**
     * 获取掉落模式
     */
    LootMode getLootMode();

    /**
     * 获取在线成员
     */
    List<Player> getOnlineMembers();

    /**
     * 获取成员名字
     */
    String getMemberNames();
}
