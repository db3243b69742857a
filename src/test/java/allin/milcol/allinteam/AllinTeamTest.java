/*
 * Each test starts the server through ServerTestBase, then drives it with console lines and with
 * AllinTeamAPI, and checks the printed text or the returned values. Together they cover start and
 * stop, placeholders, packet-driven actions with their pushed variables, the API, and the debug
 * module filter.
 */
package allin.milcol.allinteam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import allin.milcol.allinteam.api.AllinTeamAPI;
import allin.milcol.allinteam.api.model.ITeam;
import allin.milcol.allinteam.api.model.LootMode;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Start and stop, PlaceholderAPI, CoreBridge packets and variables, the API and the debug log.
 */
class AllinTeamTest extends ServerTestBase {

    @Test
    void startsWithHooksAndStopsWithoutApi() throws Exception {
        start();
        assertNotNull(AllinTeamAPI.getInstance());
        assertNotNull(server.getPluginCommand("team"));
        assertTrue(run("Steve /team create Red").contains("[Steve] 队伍 Red 创建成功！"));
        server.stop();
        // After stop, getInstance throws IllegalStateException, so the API is unregistered on
        // shutdown.
        assertThrows(IllegalStateException.class, AllinTeamAPI::getInstance);
    }

    @Test
    void placeholdersForMemberAndWithoutTeam() throws Exception {
        start();
        makeTeamOfThree();
        // Bob goes offline but stays a member, so the count remains 3 and the members list still
        // names him.
        run("quit Bob");
        // The fields, in order: team name, leader, count, the default maximum of 5, Alex not
        // leader, members in join order, friendly fire off, exp share on, and has team.
        assertEquals("Red|Steve|3|5|false|Steve, Alex, Bob|false|true|true\n",
                run("papi Alex %allinteam_team_name%|%allinteam_leader_name%|%allinteam_member_count%|%allinteam_max_size%"
                        + "|%allinteam_is_leader%|%allinteam_members%|%allinteam_friendly_fire%|%allinteam_exp_share%|%allinteam_has_team%"));
        // A player with no team gets false and zeros, and an unknown placeholder is left exactly
        // as typed.
        assertEquals("false 0 0 %allinteam_unknown%\n",
                run("papi Carl %allinteam_has_team% %allinteam_member_count% %allinteam_max_size% %allinteam_unknown%"));
    }

    @Test
    void packetsCreateInviteLeaveAndPushVariables() throws Exception {
        start();
        // A create packet without a name names the team after the player, so Alex accepts team
        // Steve.
        run("show Alex", "packet Steve create", "packet Steve invite Alex", "Alex /team accept Steve");
        assertTrue(run("show Steve").contains("allinteam_member_count=2, allinteam_members=Steve, Alex, allinteam_team_name=Steve"));
        assertTrue(run("show Alex").contains("allinteam_is_leader=false"));
        run("packet Alex leave");
        assertTrue(run("show Alex").contains("variables {}"));
        assertTrue(run("show Steve").contains("allinteam_member_count=1"));
        // A disbanded team's variables are cleared, not pushed again
        run("packet Steve leave");
        assertTrue(run("show Steve").contains("variables {}"));
    }

    @Test
    void packetsKickSummonAndInfo() throws Exception {
        start();
        makeTeamOfThree();
        // A non-leader's kick packet gets the same not-leader reply as the command.
        assertTrue(run("packet Alex kick Bob").contains("[Alex] 只有队长可以执行此操作。"));
        assertTrue(run("packet Steve kick Bob").contains("[Bob] Bob 被踢出了队伍。"));
        assertTrue(run("show Bob").contains("variables {}"));
        // Only Alex is counted, since Bob was kicked just before.
        assertTrue(run("packet Steve summon").contains("[Steve] 已向 1 名队员发出召集。"));
        assertTrue(run("packet Carl info").contains("[Carl] 你不在任何队伍中。"));
    }

    @Test
    void apiAnswersThroughThePlugin() throws Exception {
        start();
        AllinTeamAPI api = AllinTeamAPI.getInstance();
        Player steve = server.join("Steve");
        Player alex = server.join("Alex");
        assertTrue(api.createTeam(steve, "Red"));
        assertFalse(api.createTeam(alex, "Red"));
        assertTrue(api.invitePlayer("Red", alex));
        assertFalse(api.invitePlayer("Nope", alex));
        assertTrue(api.acceptInvite(alex, "Red"));
        assertTrue(api.isInSameTeam(steve.getUniqueId(), alex.getUniqueId()));
        assertTrue(api.shouldCancelDamage(steve, alex));

        ITeam team = api.getTeamByPlayer(alex.getUniqueId());
        assertEquals("Red", team.getName());
        assertEquals(1, api.getAllTeams().size());
        assertNull(api.getTeamByName("Nope"));
        assertTrue(api.setLootMode("Red", LootMode.RANDOM));
        assertEquals(LootMode.RANDOM, api.getLootMode("Red"));
        assertNull(api.getLootMode("Nope"));

        // With two members in range, 10 exp splits evenly, so Alex gets 5.
        api.shareExp(steve, 10);
        assertEquals(5, alex.getTotalExperience());
        assertTrue(api.transferLeader("Red", alex));
        assertTrue(api.kickMember("Red", steve.getUniqueId()));
        assertFalse(api.isInAnyTeam(steve.getUniqueId()));
        assertFalse(api.kickMember("Nope", alex.getUniqueId()));

        Player bob = server.join("Bob");
        api.invitePlayer("Red", bob);
        assertTrue(api.denyInvite(bob, "Red"));
        assertFalse(api.acceptInvite(bob, "Red"));
        assertTrue(api.leaveTeam(alex));
        // Alex was the last member, so leaving removed Red, and disbanding it afterwards fails.
        assertFalse(api.disbandTeam("Red"));
        api.createTeam(bob, "Blue");
        assertTrue(api.disbandTeam("Blue"));
        assertNull(api.getTeamByPlayer(bob.getUniqueId()));
    }

    @Test
    void debugLogsOnlyTheConfiguredModules() throws Exception {
        // The first pair turns debug on and the second keeps only DAMAGE, so the damage line is
        // logged and no TEAM line appears.
        start("enabled: false", "enabled: true", "modules: []", "modules: [DAMAGE]");
        makeTeamOfThree();
        assertTrue(run("hit Steve Alex").contains("[DAMAGE] 取消队内伤害: Steve -> Alex"));
        assertFalse(run("Carl /team create").contains("[TEAM]"));
    }
}
