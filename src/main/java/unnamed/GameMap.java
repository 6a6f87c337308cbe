package unnamed;

public final class GameMap {
    public static int scrollX;
    public static int scrollY;

    public static int getTileWidth() { return 16; }
    public static int getTileHeight() { return 16; }
    public static int getWidth() { return 0; }
    public static int getHeight() { return 0; }
    public static int tileAt(int x, int y) { return 1; }
    public static int rangeX() { return 16; }
    public static int rangeY() { return 16; }
    public static void queueDraw(short index, byte kind, short x, short y, short layer) {}
    public static void markDirty(byte layer, int x, int y, byte value) {}
}
