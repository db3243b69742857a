/*
 * Handles MythicMobs deaths whose killer is a player in a team. The event's drop list goes to the
 * plugin's LootListener, which may empty it in place. If the "exp-share.include-mythicmobs"
 * setting is on, the team shares experience and the killer's world is not blacklisted, it then
 * counts the eligible recipients in range.
 */
package allin.milcol.allinteam.listener;

import allin.milcol.allinteam.AllinTeam;
import allin.milcol.allinteam.manager.TeamManager;
import allin.milcol.allinteam.model.Team;
import allin.milcol.allinteam.util.DebugUtil;

import io.lumine.mythic.bukkit.events.MythicMobDeathEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * MythicMobs 死亡监听器
 *
 * 将 MythicMobs 怪物的掉落物交给 LootListener 分配，
 * 并在经验共享开启时记录范围内可共享经验的队友数。
 */
public class MythicMobsListener implements Listener {

    private final AllinTeam plugin;
    private final TeamManager teamManager;

    public MythicMobsListener(AllinTeam plugin) {
        this.plugin = plugin;
        this.teamManager = plugin.getTeamManager();
    }

    /**
     * MythicMobs 死亡事件
     *
     * 仅处理由属于队伍的玩家击杀的怪物。
     */
    @EventHandler
    public void onMythicMobDeath(MythicMobDeathEvent event) {
        // The pattern match skips null and non-player killers, and binds killer for the rest of
        // the method.
        if (!(event.getKiller() instanceof Player killer)) return;

        Team team = teamManager.getTeamByPlayer(killer.getUniqueId());
        if (team == null) return;

        String mobName = event.getMobType().getInternalName();
        DebugUtil.log("EXP", "MythicMob死亡: " + mobName + " 击杀者=" + killer.getName());

        // ===== 掉落物分配 =====
        LootListener lootListener = plugin.getLootListener();
        // Loot runs before the experience checks, so drops are distributed even when MythicMobs
        // experience sharing is disabled or the team does not share experience.
        if (lootListener != null && event.getDrops() != null && !event.getDrops().isEmpty()) {
            lootListener.distributeMythicDrops(killer, event.getDrops());
        }

        // ===== 经验共享 =====
        if (!plugin.getConfig().getBoolean("exp-share.include-mythicmobs", true)) return;

        // An absent config key counts as enabled, because of the true default in the line above.
        if (!team.isExpShare()) return;
        if (teamManager.isExpShareBlacklisted(killer.getWorld())) return;

        // 统计范围内可共享经验的队友数，仅用于调试日志
        int eligibleCount = teamManager.countEligibleExpRecipients(killer);

        DebugUtil.log("EXP", "MythicMob击杀队伍共享: 怪物=" + mobName
                + " 击杀者=" + killer.getName() + " 范围内队友=" + eligibleCount);
    }
}
