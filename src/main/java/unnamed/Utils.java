package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Utils {
    public static int randomBelow(int n) { return 0; }
    public static boolean roll(int percent) { return false; }
    public static boolean rollRange(int n, int d) { return false; }
    public static int offsetX(int speed, int direction) { return 0; }
    public static int offsetY(int speed, int direction) { return 0; }
    public static int cosScaled(int value, int degrees) { return 0; }
    public static int sinScaled(int value, int degrees) { return 0; }
    public static int angleTo(int dx, int dy) { return 0; }
    public static boolean inBounds(int x, int y, int x1, int y1, int x2, int y2) { return false; }
    public static boolean intersects(short[] a, short[] b) { return false; }
    public static boolean contains(int x, int y, int[] area) { return false; }
    public static short[] overlap(short[] a, short[] b) { return null; }
    public static void offsetBox(short[] box, int dx, int dy) {}
    public static boolean inSight(int angle, int x, int y, int range, int spread, int tx, int ty) { return false; }
    public static void fillRect(Graphics g, short[] rect, int argb) {}
    public static short[] readShorts(DataInputStream in) throws IOException { return null; }
    public static int[] readInts(DataInputStream in) throws IOException { return null; }
    public static short[][] readTable(DataInputStream in) throws IOException { return null; }
    public static void writeShorts(short[] values, DataOutputStream out) throws IOException {}
    public static void writeInts(int[] values, DataOutputStream out) throws IOException {}
    public static void writeTable(short[][] table, DataOutputStream out) throws IOException {}
}
