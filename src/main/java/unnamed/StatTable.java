package unnamed;

/**
 * Growth curves of the hero: {cubic, square, linear, constant}, each divided by 100 and evaluated
 * at the zero-based level (see Hero.setLevel). Rows 2, 4, 5, 6 raise max hp, max mp, attack and
 * defence; the other rows are unused.
 */
public final class StatTable {
    /**
     * Row 2 at level 1 gives (1 + 50 + 2000 + 10000) / 100 = 120, and at level 2 gives (8 + 200 +
     * 4000 + 10000) / 100 = 142.
     */
    public static short[][][] growth = {
        {
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {1, 50, 2000, 10000},   // 最大生命: 100, 120, 142 ... 2799 at level 45
            {0, 0, 0, 0},
            {0, 20, 800, 5000},     // 最大魔法: 50 ... 789
            {0, 5, 300, 1200},      // 攻击: 12 ... 240
            {0, 3, 150, 500},       // 防御: 5 ... 129
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
        }
    };
}
