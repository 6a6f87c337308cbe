package unnamed;

public final class StatTable {
    public static short[][][] growth = new short[1][12][4];
}
