/*
 * Keeps an in-memory registry of teams and their members. It handles invites, joins, leaves, kicks
 * and leader transfers, plus timed summon requests that teleport members to where the leader
 * stood. It also splits picked-up experience across nearby teammates and answers friendly-fire and
 * loot-range checks. Teams are keyed by name in teams, and playerTeamMap indexes every member's
 * UUID to the same Team object, so each membership change updates both together. Range, blacklist
 * and summon timing settings are cached by reloadSettings, which the constructor calls first, and
 * team changes are reported to the plugin through onTeamUpdate with a short action tag.
 */
package allin.milcol.allinteam.manager;

import allin.milcol.allinteam.AllinTeam;
import allin.milcol.allinteam.api.model.LootMode;
import allin.milcol.allinteam.model.Team;
import allin.milcol.allinteam.util.DebugUtil;
import allin.milcol.allinteam.util.MessageUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class TeamManager {

    private final AllinTeam plugin;

    /**
     * Keyed by the exact, case-sensitive team name. Insertion order is kept, so getAllTeams lists
     * teams in creation order.
     */
    private final Map<String, Team> teams = new LinkedHashMap<>();
    /**
     * One entry per member, leader included; the membership checks in createTeam, invitePlayer and
     * acceptInvite rely on this map, not on Team itself.
     */
    private final Map<UUID, Team> playerTeamMap = new HashMap<>();
    /**
     * Leader UUID to the wall-clock millis of their last summon. Entries are only removed in
     * shutdown, so a cooldown survives leaving or disbanding a team.
     */
    private final Map<UUID, Long> summonCooldowns = new ConcurrentHashMap<>();
    /**
     * At most one request per member; a newer summon replaces and cancels the older one.
     */
    private final Map<UUID, PendingSummon> pendingSummons = new HashMap<>();

    /**
     * Blacklists hold lowercased world names and stay empty until reloadSettings fills them.
     */
    private Set<String> friendlyFireBlacklistedWorlds = Collections.emptySet();
    private Set<String> expShareBlacklistedWorlds = Collections.emptySet();
    private Set<String> lootBlacklistedWorlds = Collections.emptySet();
    private boolean expShareUnlimitedRange;
    /**
     * Squared so it can be compared with distanceSquared directly; -1 marks unlimited and is then
     * never read.
     */
    private double expShareRangeSquared;
    private boolean lootUnlimitedRange;
    private double lootRangeSquared;
    private long summonCooldownMillis;
    private long summonRequestTimeoutMillis;

    public TeamManager(AllinTeam plugin) {
        this.plugin = plugin;
        reloadSettings();
    }

    /**
     * Only the cached fields change here; team size, friendly fire, exp-share and loot defaults
     * are read from config per team in createTeam, so existing teams keep theirs. Example: a range
     * of 50 is stored as 2500.
     */
    public void reloadSettings() {
        friendlyFireBlacklistedWorlds = loadWorldBlacklist("friendly-fire.blacklist.worlds");
        expShareBlacklistedWorlds = loadWorldBlacklist("exp-share.blacklist.worlds");
        lootBlacklistedWorlds = loadWorldBlacklist("loot.blacklist.worlds");
        // A negative range means no distance limit
        double expRange = plugin.getConfig().getDouble("exp-share.range", 50.0);
        expShareUnlimitedRange = expRange < 0.0D;
        expShareRangeSquared = expShareUnlimitedRange ? -1.0D : expRange * expRange;
        double lootRange = plugin.getConfig().getDouble("loot.range", 50.0);
        lootUnlimitedRange = lootRange < 0.0D;
        lootRangeSquared = lootUnlimitedRange ? -1.0D : lootRange * lootRange;
        // Config values are in seconds: 60 becomes 60000 ms.
        summonCooldownMillis = plugin.getConfig().getLong("summon.cooldown", 60L) * 1000L;
        summonRequestTimeoutMillis = plugin.getConfig().getLong("summon.request-timeout", 30L) * 1000L;
    }

    public void shutdown() {
        // Iterates a copy of the keys because clearPendingSummon removes entries from the map
        // being walked; each removal also cancels the request's expiry task.
        for (UUID uuid : new ArrayList<>(pendingSummons.keySet())) {
            clearPendingSummon(uuid);
        }
        summonCooldowns.clear();
    }

    /**
     * Fails when the name is already taken or the leader is already in a team; the leader becomes
     * the only member and is indexed in playerTeamMap.
     */
    public boolean createTeam(Player leader, String name) {
        if (teams.containsKey(name)) return false;
        if (playerTeamMap.containsKey(leader.getUniqueId())) return false;

        int maxSize = plugin.getConfig().getInt("team.max-size", 5);
        boolean ff = plugin.getConfig().getBoolean("friendly-fire.default", false);
        boolean exp = plugin.getConfig().getBoolean("exp-share.enabled", true);
        LootMode lootMode;
        try {
            // Config text is uppercased, so "free" matches FREE; any unknown name falls back to
            // FREE.
            lootMode = LootMode.valueOf(plugin.getConfig().getString("loot.default-mode", "FREE").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            lootMode = LootMode.FREE;
        }

        Team team = new Team(name, leader.getUniqueId(), maxSize, ff, exp, lootMode);
        teams.put(name, team);
        playerTeamMap.put(leader.getUniqueId(), team);

        DebugUtil.log("TEAM", "队伍创建: " + name + " 队长: " + leader.getName());
        plugin.onTeamUpdate(team, "create");
        return true;
    }

    /**
     * Pending summons for all members are cleared and their timers cancelled, every member is
     * unmapped and the invite list is emptied. Summon cooldowns are left in place.
     */
    public boolean disbandTeam(String name) {
        Team team = teams.remove(name);
        if (team == null) return false;
        clearPendingSummonsForTeam(team);

        for (UUID uuid : team.getMembers()) {
            playerTeamMap.remove(uuid);
        }
        team.getInvitedPlayers().clear();

        DebugUtil.log("TEAM", "队伍解散: " + name);
        plugin.onTeamUpdate(team, "disband");
        return true;
    }

    /**
     * Returns false when the team is full or the target is already in a team. addInvite returns a
     * token that the delayed task compares against, so only this particular invite can expire.
     */
    public boolean invitePlayer(Team team, Player target) {
        if (team.isFull()) return false;
        if (playerTeamMap.containsKey(target.getUniqueId())) return false;

        Object invite = team.addInvite(target.getUniqueId());

        int timeout = plugin.getConfig().getInt("team.invite-timeout", 60);
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Acts only if this invite is still open, so an invite that was accepted, denied or
            // replaced by a newer one in the meantime is left alone.
            if (team.isInvited(target.getUniqueId(), invite)) {
                team.removeInvite(target.getUniqueId());
                if (target.isOnline()) {
                    MessageUtil.send(target, MessageUtil.getMessage("invite-expired", "%team%", team.getName()));
                }
                DebugUtil.log("TEAM", "邀请过期: " + target.getName() + " -> " + team.getName());
            }
        }, timeout * 20L);

        DebugUtil.log("TEAM", "邀请玩家: " + target.getName() + " -> " + team.getName());
        return true;
    }

    /**
     * Every check runs before anything changes, so a player who fails one, such as a full team,
     * keeps the invite.
     */
    public boolean acceptInvite(Player player, String teamName) {
        Team team = teams.get(teamName);
        if (team == null) return false;
        if (!team.isInvited(player.getUniqueId())) return false;
        if (team.isFull()) return false;
        if (playerTeamMap.containsKey(player.getUniqueId())) return false;

        team.removeInvite(player.getUniqueId());
        team.addMember(player.getUniqueId());
        playerTeamMap.put(player.getUniqueId(), team);

        DebugUtil.log("TEAM", "接受邀请: " + player.getName() + " -> " + teamName);
        plugin.onTeamUpdate(team, "join");
        return true;
    }

    public boolean denyInvite(Player player, String teamName) {
        Team team = teams.get(teamName);
        if (team == null) return false;
        if (!team.isInvited(player.getUniqueId())) return false;

        team.removeInvite(player.getUniqueId());
        DebugUtil.log("TEAM", "拒绝邀请: " + player.getName() + " -> " + teamName);
        return true;
    }

    /**
     * A leader leaving goes through disbandTeam, which sends "disband" and does not call
     * onPlayerLeaveTeam; only a regular member gets the "leave" update and that callback.
     */
    public boolean leaveTeam(Player player) {
        Team team = playerTeamMap.get(player.getUniqueId());
        if (team == null) return false;

        // A leader leaving disbands the whole team
        if (team.isLeader(player.getUniqueId())) {
            disbandTeam(team.getName());
        } else {
            clearPendingSummon(player.getUniqueId());
            team.removeMember(player.getUniqueId());
            playerTeamMap.remove(player.getUniqueId());
            DebugUtil.log("TEAM", "离开队伍: " + player.getName() + " <- " + team.getName());
            plugin.onTeamUpdate(team, "leave");
            plugin.onPlayerLeaveTeam(player);
        }
        return true;
    }

    /**
     * Works by UUID, so offline members can be kicked; the leader cannot. onPlayerLeaveTeam is
     * only called when getPlayer finds the target online.
     */
    public boolean kickMember(Team team, UUID targetUUID) {
        if (!team.isMember(targetUUID)) return false;
        if (team.isLeader(targetUUID)) return false;

        clearPendingSummon(targetUUID);
        team.removeMember(targetUUID);
        playerTeamMap.remove(targetUUID);

        Player target = plugin.getServer().getPlayer(targetUUID);
        DebugUtil.log("TEAM", "踢出成员: " + targetUUID + " <- " + team.getName());
        plugin.onTeamUpdate(team, "kick");
        if (target != null) {
            plugin.onPlayerLeaveTeam(target);
        }
        return true;
    }

    public boolean transferLeader(Team team, Player newLeader) {
        if (!team.isMember(newLeader.getUniqueId())) return false;
        if (team.isLeader(newLeader.getUniqueId())) return false;

        // Open summons came from the old leader and would fail isSummonRequestValid's leader check
        // once the leader changes, so they are dropped and their timers cancelled now.
        clearPendingSummonsForTeam(team);
        team.setLeaderUUID(newLeader.getUniqueId());
        DebugUtil.log("TEAM", "转让队长: " + newLeader.getName() + " @ " + team.getName());
        plugin.onTeamUpdate(team, "transfer");
        return true;
    }

    /**
     * Example with a 60000 ms cooldown: a summon at time t blocks until t+60000, when the
     * difference first reaches the cooldown.
     */
    public boolean canSummon(Player leader) {
        Long last = summonCooldowns.get(leader.getUniqueId());
        return last == null || System.currentTimeMillis() - last >= summonCooldownMillis;
    }

    public long getSummonCooldownRemaining(Player leader) {
        Long last = summonCooldowns.get(leader.getUniqueId());
        if (last == null) return 0;
        // Remaining millis are floored to whole seconds: 59500 ms reports 59.
        long remaining = summonCooldownMillis - (System.currentTimeMillis() - last);
        return remaining > 0 ? remaining / 1000 : 0;
    }

    public void setSummonCooldown(Player leader) {
        summonCooldowns.put(leader.getUniqueId(), System.currentTimeMillis());
    }

    public long getSummonRequestTimeoutSeconds() {
        // Never below 1, so a 500 ms timeout still reports 1 second.
        return Math.max(1L, summonRequestTimeoutMillis / 1000L);
    }

    /**
     * Returns the number of requests made; a player who is not a team leader gets 0. The cooldown
     * is not consulted here, only recorded, and only when at least one member was asked.
     */
    public int createSummonRequests(Player leader) {
        Team team = playerTeamMap.get(leader.getUniqueId());
        if (team == null || !team.isLeader(leader.getUniqueId())) return 0;

        // One snapshot of the leader's position is taken, so every member is sent to the same spot
        // even if the leader moves afterwards.
        Location leaderLocation = leader.getLocation().clone();
        int created = 0;

        for (Player member : team.getOnlineMembers()) {
            if (member.equals(leader)) continue;

            createSummonRequest(team, leader, member, leaderLocation);
            created++;
        }

        if (created > 0) {
            setSummonCooldown(leader);
        }
        return created;
    }

    /**
     * Checks run in this order: a pending request exists, it has not timed out, and leader and
     * team still match.
     */
    public SummonResponse acceptSummon(Player player) {
        PendingSummon request = pendingSummons.get(player.getUniqueId());
        if (request == null) {
            return SummonResponse.noPending();
        }

        // isExpired compares wall-clock time and can trip before the scheduled expiry task runs.
        if (request.isExpired()) {
            clearPendingSummon(player.getUniqueId());
            return SummonResponse.expired(request);
        }

        if (!isSummonRequestValid(player, request)) {
            clearPendingSummon(player.getUniqueId());
            return SummonResponse.invalid(request);
        }

        Location targetLocation = request.getLeaderLocation().clone();
        // The request is cleared before teleporting, so a refused teleport still uses it up and
        // reports INVALID.
        clearPendingSummon(player.getUniqueId());
        if (!player.teleport(targetLocation)) {
            return SummonResponse.invalid(request);
        }

        DebugUtil.log("TEAM", "接受召集: " + player.getName() + " -> " + request.getLeaderName());
        return SummonResponse.success(request);
    }

    /**
     * Unlike acceptSummon, denying does not check the leader or team, only that the request exists
     * and has not timed out.
     */
    public SummonResponse denySummon(Player player) {
        PendingSummon request = pendingSummons.get(player.getUniqueId());
        if (request == null) {
            return SummonResponse.noPending();
        }

        if (request.isExpired()) {
            clearPendingSummon(player.getUniqueId());
            return SummonResponse.expired(request);
        }

        clearPendingSummon(player.getUniqueId());
        DebugUtil.log("TEAM", "拒绝召集: " + player.getName() + " -> " + request.getLeaderName());
        return SummonResponse.success(request);
    }

    public Team getTeamByPlayer(UUID uuid) {
        return playerTeamMap.get(uuid);
    }

    public Team getTeamByName(String name) {
        return teams.get(name);
    }

    public Collection<Team> getAllTeams() {
        // A read-only view over the live map, so it reflects teams created or disbanded later.
        return Collections.unmodifiableCollection(teams.values());
    }

    public boolean isInAnyTeam(UUID uuid) {
        return playerTeamMap.containsKey(uuid);
    }

    public boolean teamExists(String name) {
        return teams.containsKey(name);
    }

    /**
     * Gives each recipient their share and returns what the source should keep. Example: 10 exp
     * with 2 recipients gives 3 each and the source keeps 4. When nothing is shared the full
     * amount comes back.
     */
    public int processExpShare(Player source, int amount) {
        ExpSharePlan plan = buildExpSharePlan(source, amount);
        if (!plan.shouldShare()) return amount;

        for (Player member : plan.getRecipients()) {
            member.giveExp(plan.getPerPlayer());
        }

        DebugUtil.log("EXP", "经验共享: " + source.getName() + " 原始=" + amount
                + " 每人=" + plan.getPerPlayer() + " 参与人数=" + (plan.getRecipients().size() + 1));
        return plan.getSourceAmount();
    }

    public void shareExp(Player source, int amount) {
        processExpShare(source, amount);
    }

    /**
     * Same calculation as processExpShare but gives nothing to anyone, returning only the source's
     * share.
     */
    public int getSharedExpAmount(Player source, int amount) {
        return buildExpSharePlan(source, amount).getSourceAmount();
    }

    public boolean isExpShareBlacklisted(World world) {
        return isWorldBlacklisted(expShareBlacklistedWorlds, world);
    }

    /**
     * Applies the same team, exp-share flag, world blacklist and range filters as
     * buildExpSharePlan, but ignores the amount, so a positive count does not guarantee that a
     * split happens.
     */
    public int countEligibleExpRecipients(Player source) {
        Team team = playerTeamMap.get(source.getUniqueId());
        if (team == null || !team.isExpShare() || isExpShareBlacklisted(source.getWorld())) {
            return 0;
        }

        int count = 0;
        for (Player member : team.getOnlineMembers()) {
            if (member.equals(source)) continue;
            if (!isWithinExpShareRange(source, member)) continue;
            count++;
        }
        return count;
    }

    /**
     * True only when both players are in the same Team object and that team has friendly fire off;
     * the blacklist is checked against the victim's world, and a blacklisted world always allows
     * damage.
     */
    public boolean shouldCancelDamage(Player attacker, Player victim) {
        if (isFriendlyFireBlacklisted(victim.getWorld())) return false;

        Team teamA = playerTeamMap.get(attacker.getUniqueId());
        Team teamB = playerTeamMap.get(victim.getUniqueId());

        if (teamA == null || teamB == null) return false;
        if (teamA != teamB) return false;
        if (teamA.isFriendlyFire()) return false;

        DebugUtil.log("DAMAGE", "取消队内伤害: " + attacker.getName() + " -> " + victim.getName());
        return true;
    }

    public boolean isFriendlyFireBlacklisted(World world) {
        return isWorldBlacklisted(friendlyFireBlacklistedWorlds, world);
    }

    public boolean isLootBlacklisted(World world) {
        return isWorldBlacklisted(lootBlacklistedWorlds, world);
    }

    /**
     * With an unlimited range the world is not compared, so players in other worlds count as in
     * range; otherwise different worlds are out of range.
     */
    public boolean isWithinLootRange(Player source, Player target) {
        if (lootUnlimitedRange) return true;
        if (!target.getWorld().equals(source.getWorld())) return false;
        return target.getLocation().distanceSquared(source.getLocation()) <= lootRangeSquared;
    }

    /**
     * Any older request for this member is cleared first, so its expiry task cannot fire against
     * the new one.
     */
    private void createSummonRequest(Team team, Player leader, Player member, Location leaderLocation) {
        UUID memberUUID = member.getUniqueId();
        clearPendingSummon(memberUUID);

        PendingSummon request = new PendingSummon(team.getName(), leader.getUniqueId(), leader.getName(),
                leaderLocation.clone(), System.currentTimeMillis() + summonRequestTimeoutMillis);
        // 50 ms per server tick
        long delayTicks = Math.max(1L, summonRequestTimeoutMillis / 50L);
        BukkitTask expiryTask = plugin.getServer().getScheduler().runTaskLater(plugin, () -> expireSummonRequest(memberUUID, request), delayTicks);
        request.setExpiryTask(expiryTask);
        pendingSummons.put(memberUUID, request);
    }

    /**
     * Tasks for replaced or cleared requests are cancelled, but this identity check also covers a
     * task that runs anyway.
     */
    private void expireSummonRequest(UUID memberUUID, PendingSummon request) {
        // Skip if the request was already replaced or cleared
        PendingSummon current = pendingSummons.get(memberUUID);
        if (current != request) return;

        pendingSummons.remove(memberUUID);
        Player member = Bukkit.getPlayer(memberUUID);
        if (member != null && member.isOnline()) {
            MessageUtil.send(member, MessageUtil.getMessage("summon-expired", "%player%", request.getLeaderName()));
        }
        DebugUtil.log("TEAM", "召集过期: " + request.getLeaderName() + " -> " + memberUUID);
    }

    /**
     * The request is honoured only if the saved location has a world, the leader who sent it is
     * online, both players map to the same team, and that team's leader and name still match the
     * request.
     */
    private boolean isSummonRequestValid(Player player, PendingSummon request) {
        if (request.getLeaderLocation().getWorld() == null) return false;

        Player leader = Bukkit.getPlayer(request.getLeaderUUID());
        if (leader == null || !leader.isOnline()) return false;

        Team playerTeam = playerTeamMap.get(player.getUniqueId());
        Team leaderTeam = playerTeamMap.get(request.getLeaderUUID());
        if (playerTeam == null || leaderTeam == null || playerTeam != leaderTeam) return false;

        return leaderTeam.isLeader(request.getLeaderUUID()) && leaderTeam.getName().equals(request.getTeamName());
    }

    /**
     * Uses the team's own member list, so it works even after members are unmapped.
     */
    private void clearPendingSummonsForTeam(Team team) {
        for (UUID memberUUID : team.getMembers()) {
            clearPendingSummon(memberUUID);
        }
    }

    /**
     * Safe to call when nothing is pending; the expiry task is cancelled whenever the request has
     * one.
     */
    private void clearPendingSummon(UUID memberUUID) {
        PendingSummon request = pendingSummons.remove(memberUUID);
        if (request != null && request.getExpiryTask() != null) {
            request.getExpiryTask().cancel();
        }
    }

    /**
     * No split when the source has no team, exp sharing is off, the amount is not positive, the
     * world is blacklisted, no teammate is in range, or the share per player rounds down to zero.
     */
    private ExpSharePlan buildExpSharePlan(Player source, int amount) {
        Team team = playerTeamMap.get(source.getUniqueId());
        if (team == null || !team.isExpShare() || amount <= 0) {
            return ExpSharePlan.noShare(amount);
        }
        if (isExpShareBlacklisted(source.getWorld())) {
            return ExpSharePlan.noShare(amount);
        }

        List<Player> recipients = new ArrayList<>();
        for (Player member : team.getOnlineMembers()) {
            if (member.equals(source)) continue;
            if (!isWithinExpShareRange(source, member)) continue;
            recipients.add(member);
        }

        if (recipients.isEmpty()) {
            return ExpSharePlan.noShare(amount);
        }

        int totalPlayers = recipients.size() + 1;
        // Integer division: 2 exp across 4 players gives 0, so the source keeps all 2.
        int perPlayer = amount / totalPlayers;
        if (perPlayer <= 0) {
            return ExpSharePlan.noShare(amount);
        }

        // The source keeps the remainder of the division
        int remainder = amount % totalPlayers;
        // The source's total is its share plus the remainder: 11 across 3 gives 3 to each
        // recipient and 5 to the source.
        return new ExpSharePlan(recipients, perPlayer, perPlayer + remainder);
    }

    private boolean isWithinExpShareRange(Player source, Player member) {
        if (expShareUnlimitedRange) return true;
        if (!member.getWorld().equals(source.getWorld())) return false;
        // Different worlds are always out of range unless the range is unlimited.
        return member.getLocation().distanceSquared(source.getLocation()) <= expShareRangeSquared;
    }

    private boolean isWorldBlacklisted(Set<String> blacklist, World world) {
        // A null world is never blacklisted; the name is lowercased to match how the sets are
        // stored.
        return world != null && blacklist.contains(world.getName().toLowerCase(Locale.ROOT));
    }

    /**
     * Null and blank entries are skipped and names are lowercased, so config entries match world
     * names regardless of case. An empty list gives the shared empty set.
     */
    private Set<String> loadWorldBlacklist(String path) {
        List<String> worlds = plugin.getConfig().getStringList(path);
        if (worlds.isEmpty()) {
            return Collections.emptySet();
        }

        Set<String> blacklist = new HashSet<>();
        for (String world : worlds) {
            if (world == null || world.isBlank()) continue;
            blacklist.add(world.toLowerCase(Locale.ROOT));
        }
        return Collections.unmodifiableSet(blacklist);
    }

    /**
     * NO_PENDING carries no leader data; EXPIRED and INVALID both mean the request was discarded.
     */
    public enum SummonResponseStatus {
        SUCCESS,
        NO_PENDING,
        EXPIRED,
        INVALID
    }

    /**
     * Immutable result of accepting or denying a summon; leader and team fields are copied from
     * the request, and for NO_PENDING they are all null.
     */
    public static final class SummonResponse {
        private final SummonResponseStatus status;
        private final UUID leaderUUID;
        private final String leaderName;
        private final String teamName;

        private SummonResponse(SummonResponseStatus status, UUID leaderUUID, String leaderName, String teamName) {
            this.status = status;
            this.leaderUUID = leaderUUID;
            this.leaderName = leaderName;
            this.teamName = teamName;
        }

        public static SummonResponse success(PendingSummon request) {
            return new SummonResponse(SummonResponseStatus.SUCCESS, request.getLeaderUUID(), request.getLeaderName(), request.getTeamName());
        }

        public static SummonResponse expired(PendingSummon request) {
            return new SummonResponse(SummonResponseStatus.EXPIRED, request.getLeaderUUID(), request.getLeaderName(), request.getTeamName());
        }

        public static SummonResponse invalid(PendingSummon request) {
            return new SummonResponse(SummonResponseStatus.INVALID, request.getLeaderUUID(), request.getLeaderName(), request.getTeamName());
        }

        public static SummonResponse noPending() {
            return new SummonResponse(SummonResponseStatus.NO_PENDING, null, null, null);
        }

        public SummonResponseStatus getStatus() {
            return status;
        }

        public UUID getLeaderUUID() {
            return leaderUUID;
        }

        public String getLeaderName() {
            return leaderName;
        }

        public String getTeamName() {
            return teamName;
        }
    }

    /**
     * One member's open summon. The expiry task is set after construction because the scheduled
     * task needs a reference to this object.
     */
    private static final class PendingSummon {
        private final String teamName;
        private final UUID leaderUUID;
        private final String leaderName;
        private final Location leaderLocation;
        private final long expireAt;
        private BukkitTask expiryTask;

        private PendingSummon(String teamName, UUID leaderUUID, String leaderName, Location leaderLocation, long expireAt) {
            this.teamName = teamName;
            this.leaderUUID = leaderUUID;
            this.leaderName = leaderName;
            this.leaderLocation = leaderLocation;
            this.expireAt = expireAt;
        }

        public String getTeamName() {
            return teamName;
        }

        public UUID getLeaderUUID() {
            return leaderUUID;
        }

        public String getLeaderName() {
            return leaderName;
        }

        public Location getLeaderLocation() {
            return leaderLocation;
        }

        public boolean isExpired() {
            // Strictly greater, so the request is still live at exactly expireAt.
            return System.currentTimeMillis() > expireAt;
        }

        public BukkitTask getExpiryTask() {
            return expiryTask;
        }

        public void setExpiryTask(BukkitTask expiryTask) {
            this.expiryTask = expiryTask;
        }
    }

    /**
     * Result of the split calculation: what each recipient gets and what the source keeps.
     */
    private static final class ExpSharePlan {
        private final List<Player> recipients;
        private final int perPlayer;
        private final int sourceAmount;

        private ExpSharePlan(List<Player> recipients, int perPlayer, int sourceAmount) {
            this.recipients = recipients;
            this.perPlayer = perPlayer;
            this.sourceAmount = sourceAmount;
        }

        /**
         * The source keeps everything and no one else receives anything.
         */
        public static ExpSharePlan noShare(int sourceAmount) {
            return new ExpSharePlan(Collections.emptyList(), 0, sourceAmount);
        }

        public boolean shouldShare() {
            return !recipients.isEmpty() && perPlayer > 0;
        }

        public List<Player> getRecipients() {
            return recipients;
        }

        public int getPerPlayer() {
            return perPlayer;
        }

        public int getSourceAmount() {
            return sourceAmount;
        }
    }
}
