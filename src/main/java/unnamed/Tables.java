package unnamed;

public final class Tables {
    public static String[][] equipmentText;
    public static String[][] medicineText;
    public static String[][] stoneText;
    public static short[][] equipmentStats;
    public static short[][] medicineStats;
    public static short[][] stoneStats;
    public static short[][] equipmentFrames;
    public static short[][] medicineFrames;
    public static short[][] stoneFrames;
    public static short[][] medicineSequences;
    public static short[][] effectData;
    public static short[][] equipmentIds;
    public static short[][] medicineIds;
    public static short[][] stoneIds;

    // ---- sprite sets: written by Sprite2's author only ----
    public static short[][][][] spriteSetData;
    public static int[] spriteSetColors;
    // ---- end of sprite sets ----
}
