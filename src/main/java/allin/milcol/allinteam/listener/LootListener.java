/*
 * Takes over the drops of entities killed by players whose team loot mode is not FREE. Vanilla
 * deaths and MythicMobs deaths (through distributeMythicDrops) run the same checks: team, mode,
 * world blacklist, non-empty drops, and at least one online member in range. After that the drops
 * are copied, the original list is cleared, and distributeItems gives each stack to one recipient.
 * ROUND_ROBIN uses the team's rotating index, and every other non-FREE mode picks at random.
 */
package allin.milcol.allinteam.listener;

import allin.milcol.allinteam.AllinTeam;
import allin.milcol.allinteam.api.model.LootMode;
import allin.milcol.allinteam.manager.TeamManager;
import allin.milcol.allinteam.model.Team;
import allin.milcol.allinteam.util.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * 掉落物分配监听器
 *
 * 监听 EntityDeathEvent，实现队伍成员间的掉落物分配。
 * 原始掉落物清空，每个掉落物 ItemStack 发放给范围内的一名队友，背包满则掉在地上。
 *
 * Random 模式：每个掉落物随机分配给一名队友
 *
 * Round-Robin 模式：每个掉落物依次分配给下一个队友
 */
public class LootListener implements Listener {

    private final TeamManager teamManager;
    /**
     * One Random instance serves every death handled by this listener.
     */
    private final Random random = new Random();

    public LootListener(AllinTeam plugin) {
        this.teamManager = plugin.getTeamManager();
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityDeath(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        // Deaths with no player killer keep their normal drops.
        if (killer == null) return;

        Team team = teamManager.getTeamByPlayer(killer.getUniqueId());
        if (team == null || team.getLootMode() == LootMode.FREE) return;

        // 检查世界黑名单
        if (teamManager.isLootBlacklisted(killer.getWorld())) return;

        List<ItemStack> drops = event.getDrops();
        if (drops.isEmpty()) return;

        // 获取范围内的队友
        List<Player> eligible = getEligibleMembers(team, killer);
        // When no member passes the range check, nothing has been cleared yet, so the drops fall
        // normally.
        if (eligible.isEmpty()) return;

        // 复制掉落物到本地
        List<ItemStack> lootCopy = new ArrayList<>(drops);

        // 清空事件掉落物 — 无论 Random 还是 Round-Robin 都不在原位掉落
        drops.clear();

        // 分配掉落物
        distributeItems(team, eligible, lootCopy);
    }

    /**
     * MythicMobs 掉落物分配（由 MythicMobsListener 调用）
     * 直接使用 MythicMobDeathEvent 的掉落物列表
     */
    public void distributeMythicDrops(Player killer, List<ItemStack> drops) {
        Team team = teamManager.getTeamByPlayer(killer.getUniqueId());
        if (team == null || team.getLootMode() == LootMode.FREE) return;

        if (teamManager.isLootBlacklisted(killer.getWorld())) return;
        if (drops.isEmpty()) return;

        List<Player> eligible = getEligibleMembers(team, killer);
        if (eligible.isEmpty()) return;

        // The copy must be taken before clearing, because clear empties the very list the caller
        // handed in.
        List<ItemStack> lootCopy = new ArrayList<>(drops);
        drops.clear();  // 清空原掉落物
        distributeItems(team, eligible, lootCopy);
    }

    /**
     * 获取击杀者掉落物范围内的在线队友
     */
    private List<Player> getEligibleMembers(Team team, Player killer) {
        List<Player> eligible = new ArrayList<>();
        // The order of the online members decides the order in which round-robin hands out stacks.
        for (Player member : team.getOnlineMembers()) {
            if (teamManager.isWithinLootRange(killer, member)) {
                eligible.add(member);
            }
        }
        return eligible;
    }

    /**
     * 分配掉落物
     *
     * @param team    队伍
     * @param eligible 符合条件的队友列表
     * @param items   掉落物列表
     */
    private void distributeItems(Team team, List<Player> eligible, List<ItemStack> items) {
        LootMode mode = team.getLootMode();

        // 逐个处理每个掉落物
        for (ItemStack item : items) {
            Player target;

            if (mode == LootMode.ROUND_ROBIN) {
                // Round-Robin：轮流分配
                target = eligible.get(team.nextRoundRobinIndex(eligible.size()));
            } else {
                // Random：随机分配
                target = eligible.get(random.nextInt(eligible.size()));
            }

            // 给目标发放物品
            HashMap<Integer, ItemStack> overflow = target.getInventory().addItem(item);

            // 背包满则掉在地上
            for (ItemStack leftover : overflow.values()) {
                // Overflow drops at the recipient's position, not where the mob died.
                target.getWorld().dropItemNaturally(target.getLocation(), leftover);
            }

            DebugUtil.log("LOOT", mode + " 分配: " + item.getType() + "x" + item.getAmount()
                    + " -> " + target.getName());
        }
    }
}
