/*
 * Hands experience gained by members of exp-sharing teams to TeamManager.processExpShare, then
 * overwrites the event amount with the portion that method returns for the player who picked it
 * up.
 */
package allin.milcol.allinteam.listener;

import allin.milcol.allinteam.AllinTeam;
import allin.milcol.allinteam.manager.TeamManager;
import allin.milcol.allinteam.model.Team;
import allin.milcol.allinteam.util.DebugUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;

/**
 * 经验获取监听器
 *
 * 监听 PlayerExpChangeEvent，当开启经验共享的队伍成员获得经验时，
 * 交由 TeamManager 处理共享，并将玩家自身所得改为处理后的数值。
 */
public class ExpListener implements Listener {

    private final TeamManager teamManager;

    public ExpListener(AllinTeam plugin) {
        this.teamManager = plugin.getTeamManager();
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onExpChange(PlayerExpChangeEvent event) {
        Player player = event.getPlayer();
        int totalExp = event.getAmount();

        // Zero or negative changes pass through untouched, so sharing only ever splits gains.
        if (totalExp <= 0) return;

        Team team = teamManager.getTeamByPlayer(player.getUniqueId());
        if (team == null || !team.isExpShare()) return;

        // 处理经验共享
        int selfExp = teamManager.processExpShare(player, totalExp);
        // A pickup of 10 for which processExpShare returns 4 leaves the picker with 4 instead of
        // 10.
        event.setAmount(selfExp);
        DebugUtil.log("EXP", player.getName() + " 经验变更: " + totalExp + " -> " + selfExp);
    }
}
