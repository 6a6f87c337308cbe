package unnamed;

/**
 * The hero's four skills. A row: 0 learned (1 = yes), 1 mana cost, 2 level needed (not checked),
 * 5 damage bonus added to the hero's attack, 12 cooldown in seconds. Saved with the hero.
 */
public final class Magic {
    public static short[][] skillData = {
        // learned, mana, level, -, -, damage, -, -, -, -, -, -, cooldown
        {1, 5, 1, 0, 0, 5, 0, 0, 0, 0, 0, 0, 2},    // 旋风斩
        {1, 8, 1, 0, 0, 8, 0, 0, 0, 0, 0, 0, 3},    // 裂地击
        {1, 12, 1, 0, 0, 12, 0, 0, 0, 0, 0, 0, 5},  // 烈焰斩
        {1, 20, 1, 0, 0, 20, 0, 0, 0, 0, 0, 0, 8},  // 天雷破
    };

    /**
     * Out of range counts as not learned.
     */
    public static boolean isLearned(int skill) {
        return skill >= 0 && skill < skillData.length && skillData[skill][0] != 0;
    }

    public static int getManaCost(byte skill) { return skillData[skill][1]; }

    /**
     * Columns follow the layout above, with 13 per row.
     */
    public static int getSkillValue(int skill, int column) { return skillData[skill][column]; }
}
