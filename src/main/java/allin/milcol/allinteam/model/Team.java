/*
 * Holds one team: its name, its leader, a size cap and rules fixed at creation, its members in
 * join order, its open invites with their tokens, and a round-robin cursor. The constructor makes
 * the leader a member. setLeaderUUID does not touch members, so callers must pass someone already
 * in the team. The member and invite sets change only through the add and remove methods; the
 * getters give views of them.
 */
package allin.milcol.allinteam.model;

import allin.milcol.allinteam.api.model.ITeam;
import allin.milcol.allinteam.api.model.LootMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * 队伍数据
 *
 * 队长从创建起即为成员；成员按加入顺序保存。
 */
public class Team implements ITeam {

    private final String name;
    private UUID leaderUUID;
    private final int maxSize;
    private final boolean friendlyFire;
    private final boolean expShare;
    private LootMode lootMode;
    /**
     * A LinkedHashSet keeps join order, which getOnlineMembers and getMemberNames follow, and
     * ignores a second add of the same player.
     */
    private final Set<UUID> members = new LinkedHashSet<>();
    /**
     * Each open invite maps to its own token, so an expiry can tell its invite from a newer one.
     */
    private final Map<UUID, Object> invitedPlayers = new HashMap<>();
    private int roundRobinIndex = 0;

    public Team(String name, UUID leaderUUID, int maxSize, boolean friendlyFire, boolean expShare, LootMode lootMode) {
        this.name = name;
        this.leaderUUID = leaderUUID;
        this.maxSize = maxSize;
        this.friendlyFire = friendlyFire;
        this.expShare = expShare;
        this.lootMode = lootMode;
        // The leader counts toward maxSize from the start.
        members.add(leaderUUID);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getLeaderUUID() {
        return leaderUUID;
    }

    @Override
    public String getLeaderName() {
        return nameOf(leaderUUID);
    }

    @Override
    public Set<UUID> getMembers() {
        // This is a read-only view backed by members, so later joins and leaves show through it.
        return Collections.unmodifiableSet(members);
    }

    @Override
    public boolean isMember(UUID playerUUID) {
        return members.contains(playerUUID);
    }

    @Override
    public boolean isLeader(UUID playerUUID) {
        return leaderUUID.equals(playerUUID);
    }

    @Override
    public boolean isFull() {
        // Uses >=, so with maxSize 5 a team of 5 is full, and a maxSize of 0 or less is always
        // full.
        return members.size() >= maxSize;
    }

    @Override
    public boolean isFriendlyFire() {
        return friendlyFire;
    }

    @Override
    public boolean isExpShare() {
        return expShare;
    }

    @Override
    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public LootMode getLootMode() {
        return lootMode;
    }

    @Override
    public List<Player> getOnlineMembers() {
        List<Player> online = new ArrayList<>();
        for (UUID uuid : members) {
            // Bukkit.getPlayer(UUID) gives null for offline members, which are skipped.
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                online.add(player);
            }
        }
        return online;
    }

    @Override
    public String getMemberNames() {
        // Offline members are named too
        return members.stream().map(Team::nameOf).collect(Collectors.joining(", "));
    }

    /**
     * The live set: clearing it drops every open invite.
     */
    public Set<UUID> getInvitedPlayers() {
        // A HashMap key set supports removal but not add, so an invite can only be opened through
        // addInvite.
        return invitedPlayers.keySet();
    }

    /**
     * Opens a new invite, replacing any open one, and gives its token.
     */
    public Object addInvite(UUID playerUUID) {
        // A fresh Object is equal only to itself, so a token matches no other invite, even one for
        // the same player.
        Object invite = new Object();
        invitedPlayers.put(playerUUID, invite);
        return invite;
    }

    public void removeInvite(UUID playerUUID) {
        invitedPlayers.remove(playerUUID);
    }

    public boolean isInvited(UUID playerUUID) {
        return invitedPlayers.containsKey(playerUUID);
    }

    public boolean isInvited(UUID playerUUID, Object invite) {
        // The token is compared by identity: after a deny and a new invite, the first token no
        // longer matches, while the new one does.
        return invitedPlayers.get(playerUUID) == invite;
    }

    public void addMember(UUID playerUUID) {
        members.add(playerUUID);
    }

    public void removeMember(UUID playerUUID) {
        members.remove(playerUUID);
    }

    public void setLeaderUUID(UUID leaderUUID) {
        this.leaderUUID = leaderUUID;
    }

    public void setLootMode(LootMode lootMode) {
        this.lootMode = lootMode;
    }

    /**
     * 0, 1, ... size-1, 0, ... over successive calls; always below the size given, which may change
     * between calls.
     */
    public int nextRoundRobinIndex(int size) {
        // Taking the modulo on each call keeps the index in range when the size shrinks: with the
        // cursor at 2, a size of 2 gives 0. A size of 0 throws ArithmeticException.
        int index = roundRobinIndex % size;
        roundRobinIndex = index + 1;
        return index;
    }

    private static String nameOf(UUID uuid) {
        // OfflinePlayer.getName may be null for a player this server has never seen.
        return Bukkit.getOfflinePlayer(uuid).getName();
    }
}
