/*
 * Checks the team rules through simulated play: hits between players, exp gains, and drops from
 * killed mobs. Each test builds Steve's team of three, optionally after editing the default
 * config, then compares the exact console output or inventories.
 */
package allin.milcol.allinteam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import allin.milcol.allinteam.api.AllinTeamAPI;
import allin.milcol.allinteam.api.model.LootMode;

import org.junit.jupiter.api.Test;

/**
 * PvP protection, exp share and loot, as the listeners apply them to players' play.
 */
class RulesTest extends ServerTestBase {

    @Test
    void teammatesHitsCancelledUnlessFriendlyFireOrOtherTeamOrBlacklistedWorld() throws Exception {
        // The config lists Arena, while Alex is moved to a world typed "arena", and the hit is
        // still not cancelled there.
        start("blacklist:\n    # 这些世界中不保护队友\n    worlds: []", "blacklist:\n    worlds: [Arena]");
        makeTeamOfThree();
        run("Carl /team create Blue");
        assertEquals("hit cancelled\n", run("hit Steve Alex"));
        // Carl leads another team, Blue, so his hits are not blocked.
        assertEquals("hit not cancelled\n", run("hit Steve Carl"));
        run("move Alex arena 0 64 0");
        assertEquals("hit not cancelled\n", run("hit Steve Alex"));
    }

    @Test
    void friendlyFireTeamIsNotProtected() throws Exception {
        start("default: false", "default: true");
        makeTeamOfThree();
        assertEquals("hit not cancelled\n", run("hit Steve Alex"));
    }

    @Test
    void expSplitAmongTeammatesInRange() throws Exception {
        start();
        makeTeamOfThree();
        // 10 exp among three: Alex and Bob get 3 each, and Steve, who earned it, keeps the
        // remaining 4.
        assertEquals("Alex exp 3\nBob exp 3\nSteve exp 4\n", run("exp Steve 10"));
        run("move Alex world 100 64 0", "move Bob nether 0 64 0");
        // With Alex out of range and Bob in another world, Steve keeps all 10, going from 4 to 14.
        assertEquals("Alex exp 3\nBob exp 3\nSteve exp 14\n", run("exp Steve 10"));
    }

    @Test
    void roundRobinHandsItemsInTurnAndFullInventoryDropsTheRest() throws Exception {
        start("default-mode: FREE", "default-mode: ROUND_ROBIN");
        makeTeamOfThree();
        // Four stacks go round the members in join order, Steve, Alex, Bob, Steve, so Steve ends
        // with two of them; nothing is dropped, so nothing is printed.
        assertEquals("", run("kill Steve zombie ROTTEN_FLESH:2 IRON_INGOT:1 BONE:1 STRING:1"));
        assertTrue(run("show Steve").contains("inventory {ROTTEN_FLESH=2, STRING=1}"));
        assertTrue(run("show Alex").contains("inventory {IRON_INGOT=1}"));
        assertTrue(run("show Bob").contains("inventory {BONE=1}"));
        run("move Alex world 100 64 0", "move Bob world 100 64 0");
        // Only Steve is in range now; STONE is taken whole and DIRT finds no room, so only DIRT is
        // printed as dropped.
        assertEquals("[world] dropped DIRT x 2 at 0.0 64.0 0.0\n", run("kill Steve zombie STONE:2176 DIRT:2"));
    }

    @Test
    void freeModeLeavesTheDropsAndRandomGivesThemAway() throws Exception {
        start();
        makeTeamOfThree();
        // In the default FREE mode the drop stays on the ground.
        assertEquals("[world] dropped BONE x 1 at 0.0 64.0 0.0\n", run("kill Steve zombie BONE:1"));
        AllinTeamAPI.getInstance().setLootMode("Red", LootMode.RANDOM);
        assertEquals("", run("kill Steve zombie BONE:1"));
    }

    @Test
    void mythicMobDropsSharedOut() throws Exception {
        start("default-mode: FREE", "default-mode: ROUND_ROBIN");
        makeTeamOfThree();
        assertEquals("", run("mythic Steve SkeletonKing GOLD_INGOT:1 DIAMOND:1"));
        assertTrue(run("show Alex").contains("inventory {DIAMOND=1}"));
        // Carl has no team, so the mythic mob's drop falls normally.
        assertEquals("[world] dropped DIAMOND x 1 at 0.0 64.0 0.0\n", run("mythic Carl SkeletonKing DIAMOND:1"));
    }
}
