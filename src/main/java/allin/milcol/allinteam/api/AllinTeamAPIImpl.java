/*
 * Implements AllinTeamAPI by forwarding to the TeamManager captured at construction. Methods that
 * take a team name first resolve it through getTeamByName, then call the manager's Team-based
 * method. If no team matches, they return false, or null for getLootMode. isInSameTeam and the two
 * loot-mode methods are computed here from lookups rather than delegated.
 */
package allin.milcol.allinteam.api;

import allin.milcol.allinteam.AllinTeam;
import allin.milcol.allinteam.api.model.LootMode;
import allin.milcol.allinteam.manager.TeamManager;
import allin.milcol.allinteam.model.Team;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * AllinTeamAPI 实现类
 */
public class AllinTeamAPIImpl implements AllinTeamAPI {

    /**
     * Copied once, so building this object before the plugin's manager exists would store null;
     * onEnable creates the manager first.
     */
    private final TeamManager teamManager;

    public AllinTeamAPIImpl(AllinTeam plugin) {
        this.teamManager = plugin.getTeamManager();
    }

    @Override
    public boolean createTeam(Player leader, String teamName) {
        return teamManager.createTeam(leader, teamName);
    }

    @Override
    public boolean disbandTeam(String teamName) {
        return teamManager.disbandTeam(teamName);
    }

    @Override
    public boolean invitePlayer(String teamName, Player target) {
        Team team = teamManager.getTeamByName(teamName);
        // An unknown team name returns false, the same value as a refusal by the manager, so
        // callers cannot tell the two apart.
        if (team == null) return false;
        return teamManager.invitePlayer(team, target);
    }

    @Override
    public boolean acceptInvite(Player player, String teamName) {
        return teamManager.acceptInvite(player, teamName);
    }

    @Override
    public boolean denyInvite(Player player, String teamName) {
        return teamManager.denyInvite(player, teamName);
    }

    @Override
    public boolean leaveTeam(Player player) {
        return teamManager.leaveTeam(player);
    }

    @Override
    public boolean kickMember(String teamName, UUID targetUUID) {
        Team team = teamManager.getTeamByName(teamName);
        if (team == null) return false;
        return teamManager.kickMember(team, targetUUID);
    }

    @Override
    public boolean transferLeader(String teamName, Player newLeader) {
        Team team = teamManager.getTeamByName(teamName);
        if (team == null) return false;
        return teamManager.transferLeader(team, newLeader);
    }

    /**
     * The covariant return type Team satisfies the interface's ITeam return.
     */
    @Override
    public Team getTeamByPlayer(UUID playerUUID) {
        return teamManager.getTeamByPlayer(playerUUID);
    }

    @Override
    public Team getTeamByName(String teamName) {
        return teamManager.getTeamByName(teamName);
    }

    /**
     * Collection<Team> satisfies the interface's Collection<? extends ITeam>.
     */
    @Override
    public Collection<Team> getAllTeams() {
        return teamManager.getAllTeams();
    }

    @Override
    public boolean isInAnyTeam(UUID playerUUID) {
        return teamManager.isInAnyTeam(playerUUID);
    }

    @Override
    public boolean isInSameTeam(UUID player1, UUID player2) {
        Team team1 = teamManager.getTeamByPlayer(player1);
        Team team2 = teamManager.getTeamByPlayer(player2);
        // If either player has no team, the result is false, so two teamless players are never
        // counted as teammates.
        if (team1 == null || team2 == null) return false;
        // Teams are matched by name equality, not by object identity.
        return team1.getName().equals(team2.getName());
    }

    @Override
    public boolean shouldCancelDamage(Player attacker, Player victim) {
        return teamManager.shouldCancelDamage(attacker, victim);
    }

    @Override
    public void shareExp(Player source, int expAmount) {
        teamManager.shareExp(source, expAmount);
    }

    @Override
    public LootMode getLootMode(String teamName) {
        Team team = teamManager.getTeamByName(teamName);
        // Returns null for an unknown team, unlike the boolean-returning methods.
        return team != null ? team.getLootMode() : null;
    }

    @Override
    public boolean setLootMode(String teamName, LootMode mode) {
        Team team = teamManager.getTeamByName(teamName);
        if (team == null) return false;
        // The mode is written straight to the Team without passing through TeamManager, and the
        // value is not checked, so null is passed on as given.
        team.setLootMode(mode);
        return true;
    }
}
