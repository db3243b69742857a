/*
 * Types /team lines as players on the console and checks the replies. Each test gets a fresh
 * server from its own config. They cover create, invites with deny and timeout, leave and disband,
 * kick and transfer, summons with cooldown and expiry, info, admin-only reload and debug, and tab
 * completion.
 */
package allin.milcol.allinteam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * /team as players type it on the stand-in console.
 */
class TeamCommandTest extends ServerTestBase {

    /**
     * start runs before every test, so no team or invite carries over from one test to the next.
     */
    @BeforeEach
    void startServer() throws Exception {
        start();
    }

    @Test
    void createWithNameTakenOrAlreadyInTeam() {
        // No name given, so the team takes the leader's name.
        assertTrue(run("Steve /team create").contains("[Steve] 队伍 Steve 创建成功！"));
        assertTrue(run("Steve /team create Blue").contains("[Steve] 你已经在一个队伍中了。"));
        // The name Steve is taken by Steve's team, so Alex cannot use it.
        assertTrue(run("Alex /team create Steve").contains("[Alex] 队伍 Steve 已存在。"));
    }

    @Test
    void inviteAcceptDenyAndRefusals() {
        String invited = run("show Alex", "show Dan", "Steve /team create Red", "Steve /team invite Alex");
        assertTrue(invited.contains("[Steve] 已邀请 Alex 加入队伍。"));
        assertTrue(invited.contains("[Alex] 输入 /team accept Red 接受，/team deny Red 拒绝。"));
        assertTrue(run("Alex /team accept Red").contains("[Steve] Alex 加入了队伍 Red。"));
        assertTrue(run("Alex /team invite Dan").contains("[Alex] 只有队长可以执行此操作。"));
        assertTrue(run("Steve /team invite Nobody").contains("[Steve] 找不到在线玩家 Nobody。"));
        // Alex is already a member, so inviting him again fails.
        assertTrue(run("Steve /team invite Alex").contains("[Steve] 无法邀请 Alex"));
        run("Steve /team invite Dan");
        assertTrue(run("Dan /team deny Red").contains("[Dan] 你拒绝了队伍 Red 的邀请。"));
        // Denying removed the invite, so a later accept finds none.
        assertTrue(run("Dan /team accept Red").contains("[Dan] 没有来自队伍 Red 的有效邀请。"));
    }

    @Test
    void inviteExpiresAfterTimeout() {
        // A new invite after a denied one gets its whole timeout.
        run("show Alex", "Steve /team create Red", "Steve /team invite Alex", "Alex /team deny Red",
                "tick 600", "Steve /team invite Alex");
        // 1199 quiet ticks after the new invite show that the denied invite's timer neither
        // announces nor ends it; the expiry comes exactly 1200 ticks after the new invite.
        assertEquals("", run("tick 1199"));
        assertTrue(run("tick 1").contains("[Alex] 来自队伍 Red 的邀请已过期。"));
        assertTrue(run("Alex /team accept Red").contains("没有来自队伍 Red 的有效邀请"));
    }

    @Test
    void leaveAndLeaderLeaveDisbands() {
        makeTeamOfThree();
        assertTrue(run("Bob /team leave").contains("[Bob] Bob 离开了队伍。"));
        assertTrue(run("Bob /team leave").contains("[Bob] 你不在任何队伍中。"));
        // The leader leaving disbands the team, so Alex has no team and the name Red is free
        // again.
        run("Steve /team leave");
        assertTrue(run("Alex /team info").contains("[Alex] 你不在任何队伍中。"));
        assertTrue(run("Alex /team create Red").contains("队伍 Red 创建成功"));
    }

    @Test
    void kickAndTransfer() {
        makeTeamOfThree();
        String kicked = run("Steve /team kick Bob");
        assertTrue(kicked.contains("[Bob] Bob 被踢出了队伍。") && kicked.contains("[Steve] Bob 被踢出了队伍。"));
        assertTrue(run("Steve /team kick Bob").contains("[Steve] Bob 不是队伍成员。"));
        assertTrue(run("Steve /team transfer Bob").contains("[Steve] Bob 不是队伍成员。"));
        // The new leader is told as well, and after this Steve can no longer kick.
        assertTrue(run("Steve /team transfer Alex").contains("[Alex] 队长已转让给 Alex。"));
        assertTrue(run("Steve /team kick Alex").contains("[Steve] 只有队长可以执行此操作。"));
        assertTrue(run("Alex /team info").contains("队长: Alex"));
    }

    @Test
    void summonAcceptDenyCooldownAndExpiry() {
        makeTeamOfThree();
        String sent = run("Steve /team summon");
        assertTrue(sent.contains("[Steve] 已向 2 名队员发出召集。"));
        // The request shows the 30-second timeout that the expiry test waits out.
        assertTrue(sent.contains("[Alex] 队长 Steve 正在召集你，30 秒内输入 /team summon accept 接受"));
        run("move Steve world 100 64 100");
        assertTrue(run("Alex /team summon accept").contains("[Alex] 你已传送到 Steve 召集的位置。"));
        // Alex lands where Steve stood when he summoned, not at 100 64 100, where Steve moved
        // afterwards.
        assertTrue(run("show Alex").contains("Alex at world 0.0 64.0 0.0"));
        assertTrue(run("Bob /team summon deny").contains("[Bob] 你拒绝了 Steve 的召集。"));
        assertTrue(run("Bob /team summon accept").contains("[Bob] 你没有待处理的召集。"));
        // A second summon right away reports 59 seconds still to wait.
        assertTrue(run("Steve /team summon").contains("[Steve] 召集冷却中，还需 59 秒。"));
    }

    @Test
    void summonRequestExpiresAndNeedsMembersOnline() throws Exception {
        makeTeamOfThree();
        run("quit Alex", "quit Bob");
        // With both members offline, no summon requests are made.
        assertTrue(run("Steve /team summon").contains("[Steve] 没有其他在线队员可以召集。"));
        run("show Alex", "Steve /team summon");
        // 600 ticks is 30 seconds at Minecraft's 20 ticks per second, the timeout the request
        // shows.
        assertTrue(run("tick 600").contains("[Alex] 来自 Steve 的召集已过期。"));
        assertTrue(run("Alex /team summon accept").contains("[Alex] 你没有待处理的召集。"));
    }

    @Test
    void infoShowsTheTeam() {
        makeTeamOfThree();
        // The members are listed in join order, and the loot mode shows as FREE.
        assertTrue(run("Bob /team info").contains("[Bob] 队伍 Red | 队长: Steve | 成员 (3/5): Steve, Alex, Bob"
                + " | 友军伤害: false | 经验共享: true | 掉落模式: FREE"));
    }

    @Test
    void reloadAndDebugNeedAdmin() throws Exception {
        makeTeamOfThree();
        assertTrue(run("Steve /team reload").contains("[Steve] 你没有权限执行此操作。"));
        assertTrue(run("Steve /team debug").contains("[Steve] 你没有权限执行此操作。"));
        // The new file blacklists Steve's world and overrides two messages, so after the reload
        // both the hit and the replies change.
        writeConfig("friendly-fire:\n  blacklist:\n    worlds: [world]\nmessages:\n  reloaded: done\n  debug-toggled: debug %state%\n");
        // As an operator Steve passes the admin checks that refused him just above.
        run("op Steve");
        assertTrue(run("Steve /team reload").contains("[Steve] done"));
        assertTrue(run("hit Steve Alex").contains("hit not cancelled"));
        assertTrue(run("Steve /team debug").contains("[Steve] debug true"));
    }

    @Test
    void tabCompletion() {
        run("show Alex", "Steve /team create Red");
        // Prefix "in" keeps invite and info, in the subcommand list's order.
        assertEquals("[invite, info]\n", run("tab Steve /team in"));
        assertEquals("[Alex]\n", run("tab Steve /team kick A"));
        // The trailing space leaves an empty word, so every team name is offered.
        assertEquals("[Red]\n", run("tab Alex /team accept "));
        assertEquals("[accept, deny]\n", run("tab Alex /team summon "));
        // No subcommand falls to the usage message.
        assertTrue(run("Steve /team").contains("[Steve] 用法: /team"));
    }
}
