/*
 * Cancels a hit between two players whenever TeamManager.shouldCancelDamage says so; the listener
 * itself holds no rules.
 */
package allin.milcol.allinteam.listener;

import allin.milcol.allinteam.AllinTeam;
import allin.milcol.allinteam.manager.TeamManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * 队友伤害监听器
 *
 * 玩家攻击玩家时，由 TeamManager 判断是否为队友间伤害并取消。
 */
public class DamageListener implements Listener {

    private final TeamManager teamManager;

    public DamageListener(AllinTeam plugin) {
        this.teamManager = plugin.getTeamManager();
    }

    /**
     * With ignoreCancelled, hits that earlier handlers already cancelled never reach this method,
     * and handlers at higher priorities still see and may change the result.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        // Only hits between two players
        if (!(event.getDamager() instanceof Player attacker) || !(event.getEntity() instanceof Player victim)) return;

        // Which hits count is decided wholly by the manager: the tests show the team, friendly
        // fire and world all play a part.
        if (teamManager.shouldCancelDamage(attacker, victim)) {
            event.setCancelled(true);
        }
    }
}
