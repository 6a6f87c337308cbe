package unnamed;

public final class Tables {
    // Frames rows (bonuses) have exactly 12 values; column i adds to hero stats[Item.bonusStats[i]]:
    // 0 walk speed, 1 hp, 2 max hp, 3 mp, 4 max mp, 5 attack, 6 defence, 7 attack, 8 defence.

    // ---- equipment: stats {slot (0 weapon, 3 armour, 4 accessory, 2 mount), attack, level,
    // defence (a mount: 37 rides in mode 3, else mode 2), price} ----
    public static String[][] equipmentText = {
        {"木剑", "练习用的木剑，攻击+5"},
        {"皮甲", "结实的皮甲，防御+4"},
        {"玉佩", "温润的玉佩，生命上限+20，魔法上限+10"},
        {"白马", "温顺的白马，骑乘时移动速度+2"},
        {"黑马", "矫健的黑马，骑乘时移动速度+3"},
        {"铁剑", "锋利的铁剑，攻击+12"},
        {"锁子甲", "坚固的锁子甲，防御+9"},
    };
    /**
     * The level column is the hero level needed to wear it: BagTest cannot equip row 5 (level 5)
     * at level 1.
     */
    public static short[][] equipmentStats = {
        {0, 5, 1, 0, 100},
        {3, 0, 1, 4, 100},
        {4, 0, 1, 0, 150},
        {2, 0, 1, 0, 300},
        {2, 0, 3, 37, 600},
        {0, 12, 5, 0, 500},
        {3, 0, 5, 9, 500},
    };
    /**
     * Each row must keep exactly 12 columns because the column index picks the stat. Row 0 puts
     * its 5 in column 5 (attack), which matches the stats row.
     */
    public static short[][] equipmentFrames = {
        {0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0},
        {0, 0, 20, 0, 10, 0, 0, 0, 0, 0, 0, 0},
        {2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 9, 0, 0, 0, 0, 0},
    };

    // ---- medicines: stats {price, amount, level, use (2 = used at once on pick-up)};
    // 0-2 restore hp, 3-5 restore mp (Hero's auto-potion), 6-7 are used at once ----
    public static String[][] medicineText = {
        {"小还丹", "恢复生命50"},
        {"大还丹", "恢复生命150"},
        {"九转金丹", "恢复生命400"},
        {"清心散", "恢复魔法30"},
        {"凝神丹", "恢复魔法80"},
        {"紫玉露", "恢复魔法200"},
        {"回春果", "拾取后立即恢复生命30、魔法15"},
        {"力量果", "拾取后攻击永久+1"},
    };
    /**
     * Rows 6 and 7 cost 0 and have use 2. They are left out of medicineIds, so only a pick-up
     * gives them.
     */
    public static short[][] medicineStats = {
        {20, 50, 1, 0},
        {60, 150, 1, 0},
        {150, 400, 1, 0},
        {20, 30, 1, 0},
        {60, 80, 1, 0},
        {150, 200, 1, 0},
        {0, 30, 1, 2},
        {0, 1, 1, 2},
    };
    /**
     * The amounts repeat the stats: column 1 holds hp and column 3 holds mp, so 小还丹 adds 50 to hp.
     */
    public static short[][] medicineFrames = {
        {0, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 150, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 400, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 30, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 80, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 200, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 30, 0, 15, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0},
    };
    // [0] = the effect (row of effectData) shown when the medicine is used at once
    public static short[][] medicineSequences = {
        {0}, {0}, {0}, {1}, {1}, {1}, {2}, {3},
    };
    // effects: {kind, duration in frames, value, animation in sprite set 0 (40..45)}
    public static short[][] effectData = {
        {0, 20, 0, 40},     // 回复生命
        {1, 20, 0, 41},     // 回复魔法
        {2, 20, 0, 42},     // 回复生命与魔法
        {3, 30, 0, 43},     // 攻击提升
    };

    // ---- stones: stats {price, defence, level, -, -, -, attack} ----
    public static String[][] stoneText = {
        {"红宝石", "蕴含力量的宝石，攻击+3"},
        {"蓝宝石", "蕴含守护的宝石，防御+3"},
    };
    /**
     * Defence sits in column 1 and attack in column 6, unlike the frames, which put them in
     * columns 6 and 5.
     */
    public static short[][] stoneStats = {
        {200, 0, 1, 0, 0, 0, 3},
        {200, 3, 1, 0, 0, 0, 0},
    };
    public static short[][] stoneFrames = {
        {0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0},
    };

    // ---- shop lists (Item.listAll reads row 0) ----
    public static short[][] equipmentIds = {{0, 1, 2, 3, 4, 5, 6}};
    /**
     * Only 0-5: medicines 6 and 7 are never sold.
     */
    public static short[][] medicineIds = {{0, 1, 2, 3, 4, 5}};
    public static short[][] stoneIds = {{0, 1}};

    // ---- sprite sets ----
    // Each row makes n animations: {n, frames, ticks a frame, body width, body height, hit frames
    // (bit i: frame i has an attack box), near, far, half width of the attack box, value}. With
    // n == 3 the animations face left, up, down; near < 0 is a box all round of radius far.
    private static final short[][] HERO_ANIMS = {
        {3, 2, 8, 16, 32, 0, 0, 0, 0, 0},       // 0-2 idle
        {3, 4, 3, 16, 32, 0, 0, 0, 0, 0},       // 3-5 walk
        {3, 4, 1, 16, 30, 0, 0, 0, 0, 0},       // 6-8 run
        {3, 4, 2, 16, 32, 4, 4, 28, 12, 0},     // 9-23 the five combo stages
        {3, 4, 2, 16, 32, 4, 4, 30, 12, 0},
        {3, 4, 3, 16, 32, 4, 4, 32, 14, 0},
        {3, 5, 2, 16, 32, 8, 4, 32, 14, 0},
        {3, 5, 2, 16, 32, 8, 0, 36, 16, 0},
        {3, 5, 2, 16, 32, 12, 0, 40, 16, 0},    // 24-32 skills
        {3, 5, 2, 16, 32, 10, 0, 44, 18, 0},
        {3, 5, 2, 16, 32, 4, 0, 48, 20, 0},
        {1, 5, 2, 16, 32, 10, -1, 36, 0, 0},    // 33 spin skill
        {3, 2, 3, 16, 30, 0, 0, 0, 0, 0},       // 34-36 hurt
        {3, 3, 4, 16, 20, 0, 0, 0, 0, 0},       // 37-39 knocked down
        {3, 3, 3, 16, 24, 0, 0, 0, 0, 0},       // 40-42 getting up
        {3, 4, 3, 16, 10, 0, 0, 0, 0, 0},       // 43-45 dying
    };
    private static final short[][] MONSTER_ANIMS = {
        {3, 2, 10, 20, 28, 0, 0, 0, 0, 0},      // 0-2 idle
        {3, 4, 4, 20, 28, 0, 0, 0, 0, 0},       // 3-5 walk
        {3, 4, 3, 20, 28, 4, 4, 26, 12, 0},     // 6-14 attack variants 0-2
        {3, 4, 3, 20, 28, 4, 4, 30, 10, 0},
        {3, 5, 3, 20, 28, 4, 0, 34, 14, 0},
        {3, 3, 3, 20, 26, 0, 0, 0, 0, 2},       // 15-17 dodge
        {3, 5, 3, 20, 28, 14, 0, 28, 14, 0},    // 18-20 special phase 0 (dash)
        {3, 5, 3, 20, 28, 10, -1, 32, 0, 0},    // 21-23 phase 1 (spin)
        {3, 5, 3, 20, 28, 8, 0, 40, 18, 0},     // 24-26 phase 2
        {3, 2, 5, 20, 24, 0, 0, 0, 0, 0},       // 27-29 after the special
        {3, 4, 4, 20, 12, 0, 0, 0, 0, 0},       // 30-32 dying
        {3, 2, 5, 20, 26, 0, 0, 0, 0, 0},       // 33-35 recovering
        {3, 1, 4, 20, 28, 0, 0, 0, 0, 0},       // 36-38 unused
        {1, 3, 3, 12, 12, 0, 0, 0, 0, 0},       // 39 projectile impact
        {3, 3, 3, 20, 28, 0, 0, 0, 0, 3},       // 40-42 back-step
        {4, 1, 4, 20, 28, 0, 0, 0, 0, 0},       // 43-46 unused
        {16, 1, 4, 6, 6, 1, -1, 4, 0, 0},       // 47-62 projectile in 16 facings
    };
    private static final short[][] OBJECT_ANIMS = {
        {1, 1, 10, 20, 20, 0, 0, 0, 0, 0},      // 0 standing
        {1, 3, 2, 22, 20, 0, 0, 0, 0, 0},       // 1 shaking
        {1, 2, 4, 20, 14, 0, 0, 0, 0, 0},       // 2 breaking
        {1, 1, 10, 20, 4, 0, 0, 0, 0, 0},       // 3 broken
    };
    private static final short[][] DROP_ANIMS = {
        {21, 1, 4, 8, 8, 0, 0, 0, 0, 0},        // 0-20 (7/8, 11/12, 13/14, 17/18, 19/20 used)
    };
    private static final short[][] EFFECT_ANIMS = {
        {40, 1, 2, 0, 0, 0, 0, 0, 0, 0},        // 0-39 unused
        {6, 4, 3, 0, 32, 15, -1, 14, 0, 0},     // 40-45 item effects (rings)
        {4, 1, 2, 0, 0, 0, 0, 0, 0, 0},         // 46-49 unused
        {1, 6, 3, 0, 40, 63, -1, 16, 0, 0},     // 50 level up
    };
    // sets: 0 effects, 1 hero, 2/3 hero riding, 4 monster, 5 object, 6 drops
    public static short[][][][] spriteSetData;
    /**
     * One colour per set, in the same order as spriteSetData. Seven entries.
     */
    public static int[] spriteSetColors = {0xffff80, 0x3070ff, 0x30c0c0, 0x8050ff, 0xd03030, 0xa07030, 0xffd700};

    static {
        // Sets 1, 2 and 3 are the same array, so a change to one hero frame shows in all three.
        short[][][] hero = buildSet(HERO_ANIMS);
        spriteSetData = new short[][][][] {buildSet(EFFECT_ANIMS), hero, hero, hero,
            buildSet(MONSTER_ANIMS), buildSet(OBJECT_ANIMS), buildSet(DROP_ANIMS)};
    }

    // frames {ticks, body x1, y1, x2, y2, attack x1, y1, x2, y2, value}, feet at 0, 0, facing left
    private static short[][][] buildSet(short[][] rows) {
        // The first pass only counts the animations so the set can be sized before it is filled.
        int n = 0;
        for (int i = 0; i < rows.length; i++) n += rows[i][0];
        short[][][] set = new short[n][][];
        n = 0;
        for (int i = 0; i < rows.length; i++) {
            short[] r = rows[i];
            for (int k = 0; k < r[0]; k++) {
                short[][] anim = set[n++] = new short[r[1]][];
                for (int f = 0; f < r[1]; f++) {
                    // Odd frames are 2 pixels shorter, which gives a bob. cy is half the full
                    // height above the feet: with height 32, cy = -16.
                    int h = r[4] - (f & 1) * 2, cy = -r[4] / 2, near = r[6], far = r[7], hw = r[8];
                    int[] box = {0, 0, 0, 0};
                    // Bit f of the hit mask: 12 gives attack boxes on frames 2 and 3, and 63 gives
                    // them on all six frames.
                    if ((r[5] >> f & 1) != 0) {
                        // The ring box grows by 2 each frame: with far 14, frame 3 has radius 20.
                        // Sets of one animation always use the left-facing box.
                        int dir = r[0] == 3 ? k : 0, o = far + 2 * f;
                        // Facing left, the box runs from -far to -near in front of the feet. For
                        // combo stage 0 this is x -28..-4 and y -28..-4 (cy -16, half width 12).
                        // Facing down, the box starts at cy / 2 + near.
                        box = near < 0 ? new int[] {-o, cy - o, o, cy + o}
                            : dir == 0 ? new int[] {-far, cy - hw, -near, cy + hw}
                            : dir == 1 ? new int[] {-hw, cy - far, hw, cy - near}
                            : new int[] {-hw, cy / 2 + near, hw, cy / 2 + far};
                    }
                    // The body spans -w..w across and -h..0 up from the feet. A width of 0 gives
                    // an empty box, which draw skips and which overlaps nothing.
                    int w = r[3] / 2;
                    anim[f] = new short[] {r[2], (short) -w, (short) (w == 0 ? 0 : -h), (short) w, 0,
                        (short) box[0], (short) box[1], (short) box[2], (short) box[3], r[9]};
                }
            }
        }
        return set;
    }
}
