package unnamed;

public final class Region {
    public static int[] edges = new int[4];
    public static int[] view = new int[4];
}
