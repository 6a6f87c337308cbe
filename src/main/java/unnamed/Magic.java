package unnamed;

public final class Magic {
    public static short[][] skillData;

    public static boolean isLearned(int skill) { return false; }
    public static int getManaCost(byte skill) { return 0; }
    public static int getSkillValue(int skill, int column) { return 0; }
}
