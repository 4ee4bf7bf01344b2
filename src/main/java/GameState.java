// Shared game state: static fields and small helpers.
public final class GameState
{
    // -------------------- Player / global state --------------------
    public static int lives = 5;
    public static int wins = 0;
    public static int gold = 0;
    public static int hits = 0;
    /**
     * Starts at 1.
     */
    public static int difficulty = 0 + 1;
    public static int topScore = 0;
    public static int speedPrice = 0;
    public static int frictionPrice = 0;
    public static int penalty = 0;

    // -------------------- Level unlock progression --------------------
    public static int[][] levelTable = {{1, 25}, {2, 50}, {4, 100}, {8, 200}, {16, 400}, {32, 800}, {64, 1600}};
    /**
     * Index into levelNodes of the node marked selected (state 2); it starts at node 0, which
     * begins selected.
     */
    public static int currentLevel = 0;

    // Each node: [0] state (0 locked, 1 unlocked, 2 selected); [2] progress required to unlock it
    public static int[][] levelNodes = {
        {2,0,0   ,0}, {0, 1,   1, 1}, {0, 2,   2, 2}, {0, 3,   3, 3}, {0, 4,   4, 4}, {0, 5,   5, 0},
        {0, 6,   6, 1},   {0, 7,   7, 2},   {0, 8,   8, 3}, {0, 0,   9, 4}, {0, 1,  10, 0},
        {0, 2,  11, 1},  {0, 3,  12, 2},  {0, 4,  13, 3}, {0, 5,  14, 4}, {0, 6,  15, 0},
        {0, 7,  16, 1},  {0, 8,  17, 2},  {0, 0,  18, 3}, {0, 1,  19, 4}, {0, 2,  20, 0},
        {0, 3,  21, 1},  {0, 4,  22, 2},  {0, 5,  23, 3}, {0, 6,  24, 4}, {0, 7,  25, 0},
        {0, 8,  26, 1},  {0, 0,  27, 2}, {0, 1,  28, 3}, {0, 2,  29, 4}, {0, 3,  30, 0},
        {0, 4,  31, 1},  {0, 5,  32, 2}, {0, 6,  33, 3}, {0, 7,  34, 4}, {0, 8,  35, 0},
        {0, 0,  36, 1}, {0, 1,  37, 2}, {0, 2,  38, 3}, {0, 3,  39, 4}, {0, 4,  40, 0},
        {0, 5,  41, 1}, {0, 6,  42, 2}, {0, 7,  43, 3}, {0, 8,  44, 4}
    };

    public static int bestRank = 0;

    public static int tries = 0;

    // -------------------- Score / economy balance params --------------------
    public static int basePoints = 100;
    public static int bonusMultiplier = 0;
    public static int pointsPerUnit = 20;
    public static int targetPercent = 50;
    public static int reserve = 30;
    public static int slot = 0;
    public static int maxSpeed = 0 + 5;
    public static int timeLimit = 60;
    /**
     * Equal to basePoints plus bonusMultiplier times pointsPerUnit; 100 + 0*20 gives 100 once
     * recalcScore runs, not the initial 500.
     */
    public static int totalPoints = 500;    // computed total score (base + bonus)
    public static int goalScore = 0;        // computed goal (70% of total)
    public static int progress = 1;         // compared against levelNodes[i][2] to unlock levels
    public static int flag = 0;
    public static int bossHealth = 0;
    public static int paused = 0;

    // -------------------- Localization --------------------
    static
    {
        // language names (not used further)
        String[] langNames = {"English".toUpperCase(), "Deutsch".toUpperCase(), "Español".toUpperCase(), "Français".toUpperCase(), "Italiano".toUpperCase(), "Português".toUpperCase()};
    }

    // -------------------- Helpers --------------------
    // Unlocks any locked node whose required progress is <= current progress.
    public static void unlockLevels()
    {
        for(int i = 0; i < levelNodes.length; i++)
        {
            // if locked (0) and player progressed enough, unlock (1)
            if(levelNodes[i][0] == 0 && progress >= levelNodes[i][2])
            {
                levelNodes[i][0] = 1;
            }
        }
    }

    // Recompute totalPoints and goalScore from base + multipliers.
    public static void recalcScore()
    {
        totalPoints = basePoints + (bonusMultiplier * pointsPerUnit);
        // Integer division rounds down, so a total of 105 gives 73.
        goalScore = (70 * totalPoints) / 100;
    }

    // In this code, selectable if levelNodes[i][0] != 0 (unlocked or selected)
    public static boolean isUnlocked(int nodeIndex)
    {
        return levelNodes[nodeIndex][0] != 0;
    }

    // Selects a node: current selected (2) becomes unlocked (1), target becomes selected (2)
    public static void selectLevel(int nodeIndex)
    {
        // A currentLevel of -1 means nothing is selected, so the selection is left unchanged.
        if(currentLevel == -1)
        {
            return;
        }

        // A locked target is refused, which keeps exactly one node in the selected state.
        if(levelNodes[nodeIndex][0] == 0)
        {
            return;
        }

        // The old selection drops to unlocked before the new one is marked; if nodeIndex equals
        // currentLevel, it simply stays selected.
        levelNodes[currentLevel][0] = 1;
        levelNodes[nodeIndex][0] = 2;
        currentLevel = nodeIndex;
    }

    // Bonus scaling function: 0 for <1, then increases sharply
    static int bonusFor(int bonusCount)
    {
        // Zero and negative counts give nothing; 1 gives 50, 2 gives 100, 3 gives 300, so there is
        // a jump at 3.
        if(bonusCount < 1)
        {
            return 0;
        }

        if(bonusCount < 3)
        {
            return 50 * bonusCount;
        }

        return 100 * bonusCount;
    }

    // True if player has at least 'cost' gold
    static final boolean hasGold(int cost)
    {
        return gold >= cost;
    }

    // Unlocks every level node whose required progress is <= current progress, then marks the current one selected
    static final void resetLevels()
    {
        // The table length is hard-coded to 45 rows, and every qualifying node, even the selected
        // one, is set to 1 before the selected node is restored to 2.
        for(int i = 0; i < 45; i++)
        {
            if(levelNodes[i][2] <= progress)
            {
                levelNodes[i][0] = 1;
            }
        }

        levelNodes[currentLevel][0] = 2;
    }
}
