package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Painter {
    public static short[] getRect(int group, int index) { return new short[4]; }
    public static void drawImage(Graphics g, int id, short[] rect) {}
}
