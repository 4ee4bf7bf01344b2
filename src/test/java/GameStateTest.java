/*
 * Drives GameState's static level table, selection, bonus and score calculations directly, without
 * starting the game. The assertions show that a node's first entry is 0 when locked, 1 when
 * unlocked and 2 when selected. freshTable runs before each test because these statics outlive a
 * single test.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class GameStateTest
{
    @Before
    public void freshTable()
    {
        // Every node is locked, then node 0 is made the selected node with progress 1, so each
        // test starts from the same table.
        for (int[] node : GameState.levelNodes)
        {
            node[0] = 0;
        }
        GameState.levelNodes[0][0] = 2;
        GameState.currentLevel = 0;
        GameState.progress = 1;
    }

    @Test
    public void unlockingFollowsProgressAndKeepsTheSelection()
    {
        GameState.progress = 3;
        // Progress 3 unlocks nodes 1 to 3, leaves node 4 locked and keeps node 0 at 2.
        GameState.unlockLevels();
        assertEquals(2, GameState.levelNodes[0][0]);
        assertEquals(1, GameState.levelNodes[3][0]);
        assertEquals(0, GameState.levelNodes[4][0]);
        // Progress 44 reaches index 44, the last of the 45 nodes.
        GameState.progress = 44;
        GameState.unlockLevels();
        assertEquals("the last node", 1, GameState.levelNodes[44][0]);

        // resetLevels rebuilds every node, the last one too, and marks the current one selected.
        GameState.progress = 44;
        GameState.currentLevel = 10;
        GameState.resetLevels();
        for (int node = 0; node < 45; node++)
        {
            assertEquals("node " + node, node == 10 ? 2 : 1, GameState.levelNodes[node][0]);
        }
    }

    @Test
    public void selectionRefusesLockedNodesAndMovesTheOnlySelectedMark()
    {
        GameState.levelNodes[1][0] = 1;
        // Node 2 is still locked, so the call changes neither currentLevel nor the node.
        GameState.selectLevel(2);
        assertEquals(0, GameState.currentLevel);
        assertEquals(0, GameState.levelNodes[2][0]);

        // Selecting unlocked node 1 moves the mark: node 0 drops back to 1 and node 1 becomes 2.
        GameState.selectLevel(1);
        assertEquals(1, GameState.currentLevel);
        assertEquals(1, GameState.levelNodes[0][0]);
        assertEquals(2, GameState.levelNodes[1][0]);

        // With currentLevel at -1, selecting the unlocked node 0 leaves both the level and the
        // node unchanged.
        GameState.currentLevel = -1;
        GameState.selectLevel(0);
        assertEquals(-1, GameState.currentLevel);
        assertEquals(1, GameState.levelNodes[0][0]);
    }

    @Test
    public void theBonusJumpsAtThree()
    {
        // The bonus is 0 for 0 and 100 for 2, but 300 for 3.
        assertEquals(0, GameState.bonusFor(0));
        assertEquals(100, GameState.bonusFor(2));
        assertEquals(300, GameState.bonusFor(3));
    }

    @Test
    public void theScoreGrowsWithTheSpeedUpgrade()
    {
        // With speed upgrade 3 the total is 160, and the goal of 112 is 70 percent of it.
        GameState.bonusMultiplier = 3;
        GameState.recalcScore();
        assertEquals(160, GameState.totalPoints);
        assertEquals(112, GameState.goalScore);
    }
}
