package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Utils {
    private static final Random random = new Random();
    // tan((a + 0.5) degrees) * 65536 for a = 0..44: the limits between whole degrees in an octant
    private static final long[] tanLimits = new long[45];

    static {
        // The limits are in 16.16 fixed point, so octant can compare without dividing.
        for(int a = 0; a < 45; a++)
            tanLimits[a] = (long)(Math.tan(Math.toRadians(a + 0.5)) * 65536);
    }

    /** 0..n-1 (0 when n <= 0) */
    public static int randomBelow(int n) {
        if(n <= 0) return 0;
        // The sign bit is masked off rather than using Math.abs, since abs of Integer.MIN_VALUE
        // stays negative.
        return (random.nextInt() & 0x7fffffff) % n;
    }

    /** true with percent chance */
    public static boolean roll(int percent) { return randomBelow(100) < percent; }

    /** true with chance n in d */
    public static boolean rollRange(int n, int d) { return randomBelow(d) < n; }

    /**
     * Halves round up: -2.5 gives -2 and 2.5 gives 3.
     */
    private static int round(double v) { return (int)Math.floor(v + 0.5); }

    /** x step of speed in direction 0..255 (direction * 360 / 256 degrees) */
    public static int offsetX(int speed, int direction) {
        // y grows downwards, so direction 64 (90 degrees) points down: offsetX(10, 64) = 0 and
        // offsetY(10, 64) = 10.
        return round(speed * Math.cos(direction * Math.PI / 128));
    }

    public static int offsetY(int speed, int direction) {
        return round(speed * Math.sin(direction * Math.PI / 128));
    }

    /** round(value * cos(degrees)); 0 = right, 90 = down */
    public static int cosScaled(int value, int degrees) {
        return round(value * Math.cos(Math.toRadians(degrees)));
    }

    public static int sinScaled(int value, int degrees) {
        return round(value * Math.sin(Math.toRadians(degrees)));
    }

    /** angle of (dx, dy) in whole degrees 0..359: 0 right, 90 down, 180 left, 270 up; (0, 0) gives 0 */
    public static int angleTo(int dx, int dy) {
        long ax = Math.abs(dx), ay = Math.abs(dy);
        int a;
        // Inside 0..45 degrees the angle comes from the table directly. Steeper angles are
        // mirrored about 45.
        if(ay <= ax) a = octant(ay, ax);
        else a = 90 - octant(ax, ay);
        if(dx < 0) a = 180 - a;
        // This reflects into the right quadrant: (-1, -1) gives 45, then 135, then 225.
        if(dy < 0) a = 360 - a;
        // For dy < 0 with a = 0 the result is 360, which folds back to 0.
        return a % 360;
    }

    // nearest whole degree of atan(small / big), small <= big
    private static int octant(long small, long big) {
        int a = 0;
        while(a < 45 && (small << 16) > big * tanLimits[a]) a++;
        return a;
    }

    /** inclusive */
    public static boolean inBounds(int x, int y, int x1, int y1, int x2, int y2) {
        return x >= x1 && x <= x2 && y >= y1 && y <= y2;
    }

    /** boxes {x1, y1, x2, y2} overlap; touching edges do not count */
    public static boolean intersects(short[] a, short[] b) {
        return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }

    /** inclusive, area {x1, y1, x2, y2} */
    public static boolean contains(int x, int y, int[] area) {
        return inBounds(x, y, area[0], area[1], area[2], area[3]);
    }

    /** the overlapping box (a new array; empty at a's corner when they do not overlap) */
    public static short[] overlap(short[] a, short[] b) {
        short[] r = new short[4];
        r[0] = (short)Math.max(a[0], b[0]);
        r[1] = (short)Math.max(a[1], b[1]);
        // Clamping to the start keeps the width and height at 0 or more when the boxes do not
        // meet.
        r[2] = (short)Math.max(r[0], Math.min(a[2], b[2]));
        r[3] = (short)Math.max(r[1], Math.min(a[3], b[3]));
        return r;
    }

    /** moves the box in place */
    public static void offsetBox(short[] box, int dx, int dy) {
        // Compound assignment narrows to short without a cast and wraps past 32767.
        box[0] += dx;
        box[2] += dx;
        box[1] += dy;
        box[3] += dy;
    }

    /**
     * (tx, ty) lies within range pixels of (x, y) and its angle from there differs from angle by
     * at most spread degrees either side. The same point is always in sight.
     */
    public static boolean inSight(int angle, int x, int y, int range, int spread, int tx, int ty) {
        long dx = tx - x, dy = ty - y;
        // The squares are taken in long so large distances cannot overflow. A negative range is
        // never in sight.
        if(range < 0 || dx * dx + dy * dy > (long)range * range) return false;
        if(dx == 0 && dy == 0) return true;
        // A negative angle is brought into 0..359 first: -90 becomes 270.
        int d = Math.abs(angleTo((int)dx, (int)dy) - ((angle % 360) + 360) % 360);
        // This takes the short way round: 350 against 10 is 20 degrees apart.
        if(d > 180) d = 360 - d;
        return d <= spread;
    }

    /** rect {x, y, w, h}, argb with alpha */
    public static void fillRect(Graphics g, short[] rect, int argb) {
        int w = rect[2], h = rect[3];
        if(w <= 0 || h <= 0) return;
        // One row is built and drawn once per line. With processAlpha true, drawRGB blends the
        // alpha over what is there.
        int[] row = new int[w];
        for(int i = 0; i < w; i++) row[i] = argb;
        for(int j = 0; j < h; j++)
            g.drawRGB(row, 0, w, rect[0], rect[1] + j, w, 1, true);
    }

    // arrays: length first, -1 for null

    public static short[] readShorts(DataInputStream in) throws IOException {
        int n = in.readInt();
        // A negative length reads back as null, matching the -1 written for null.
        if(n < 0) return null;
        short[] values = new short[n];
        for(int i = 0; i < n; i++) values[i] = in.readShort();
        return values;
    }

    public static int[] readInts(DataInputStream in) throws IOException {
        int n = in.readInt();
        if(n < 0) return null;
        int[] values = new int[n];
        for(int i = 0; i < n; i++) values[i] = in.readInt();
        return values;
    }

    public static short[][] readTable(DataInputStream in) throws IOException {
        int n = in.readInt();
        if(n < 0) return null;
        short[][] table = new short[n][];
        for(int i = 0; i < n; i++) table[i] = readShorts(in);
        return table;
    }

    public static void writeShorts(short[] values, DataOutputStream out) throws IOException {
        if(values == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(values.length);
        for(int i = 0; i < values.length; i++) out.writeShort(values[i]);
    }

    public static void writeInts(int[] values, DataOutputStream out) throws IOException {
        if(values == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(values.length);
        for(int i = 0; i < values.length; i++) out.writeInt(values[i]);
    }

    public static void writeTable(short[][] table, DataOutputStream out) throws IOException {
        if(table == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(table.length);
        for(int i = 0; i < table.length; i++) writeShorts(table[i], out);
    }
}
