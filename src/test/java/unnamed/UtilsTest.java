/*
 * Tests the Utils helpers: angles and scaled trig, the sight cone, box geometry, and writing
 * arrays and tables to a data stream and reading them back.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;

import org.junit.Test;

public class UtilsTest {
    @Test
    public void anglesAgree() {
        // 0 right, 90 down, 180 left, 270 up
        assertEquals(90, Utils.angleTo(0, 5));
        assertEquals(270, Utils.angleTo(0, -5));
        assertEquals(180, Utils.angleTo(-5, 0));
        // Turning each whole degree into a point of radius 1000 and back must give the same
        // degree, so the sine and cosine results and angleTo agree.
        for (int a = 0; a < 360; a++)
            assertEquals(a, Utils.angleTo(Utils.cosScaled(1000, a), Utils.sinScaled(1000, a)));
        for (int d = 0; d < 256; d += 32) { // 256 directions: 45 degrees a step of 32
            // d * 45 / 32 turns a 256-step direction into degrees; d = 64 gives 90.
            assertEquals(Utils.cosScaled(100, d * 45 / 32), Utils.offsetX(100, d));
            assertEquals(Utils.sinScaled(100, d * 45 / 32), Utils.offsetY(100, d));
        }
    }

    @Test
    public void sightCone() {
        // The arguments read as facing, origin x and y, range, half-angle, then target. A target
        // at distance exactly 100 is inside the range, and 101 is not.
        assertTrue(Utils.inSight(0, 0, 0, 100, 30, 100, 0));
        assertFalse(Utils.inSight(0, 0, 0, 100, 30, 101, 0)); // out of range
        assertTrue(Utils.inSight(0, 0, 0, 100, 30, 78, 45)); // 30 degrees
        assertFalse(Utils.inSight(0, 0, 0, 100, 30, 77, 46)); // 31 degrees
        // The target lies about 5 degrees from a facing of 350, 15 degrees off across the wrap,
        // which is within 20.
        assertTrue(Utils.inSight(350, 0, 0, 100, 20, 90, 8)); // across 0
        // Facing 90 (down) with the target straight up puts it 180 degrees off.
        assertFalse(Utils.inSight(90, 0, 0, 100, 30, 0, -50)); // behind
    }

    @Test
    public void boxes() {
        // Boxes are {x1, y1, x2, y2}.
        short[] a = {0, 0, 10, 10};
        assertTrue(Utils.intersects(a, new short[] {5, 5, 15, 15}));
        // Boxes that only share an edge do not intersect.
        assertFalse(Utils.intersects(a, new short[] {10, 0, 20, 10})); // touching
        assertArrayEquals(new short[] {5, 5, 10, 10}, Utils.overlap(a, new short[] {5, 5, 15, 15}));
        Utils.offsetBox(a, 3, 4);
        assertArrayEquals(new short[] {3, 4, 13, 14}, a);
        // inBounds includes both corners: x 13 is inside and x 14 is out.
        assertTrue(Utils.inBounds(13, 14, 3, 4, 13, 14));
        assertFalse(Utils.inBounds(14, 14, 3, 4, 13, 14));
        // contains includes the top-left corner; y 3 lies above y1 = 4.
        assertTrue(Utils.contains(3, 4, new int[] {3, 4, 13, 14}));
        assertFalse(Utils.contains(3, 3, new int[] {3, 4, 13, 14}));
    }

    @Test
    public void streamRoundTrip() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        // A null row and an empty row must come back as null and as a length-0 array, not mixed
        // up.
        short[][] t = {{1, -2}, null, {}};
        Utils.writeShorts(new short[] {7, -32768}, out);
        Utils.writeInts(new int[] {1 << 20, -1}, out);
        Utils.writeTable(t, out);
        // A null table is written and must read back as null.
        Utils.writeTable(null, out);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
        assertArrayEquals(new short[] {7, -32768}, Utils.readShorts(in));
        assertArrayEquals(new int[] {1 << 20, -1}, Utils.readInts(in));
        short[][] back = Utils.readTable(in);
        assertArrayEquals(t[0], back[0]);
        assertNull(back[1]);
        assertEquals(0, back[2].length);
        assertNull(Utils.readTable(in));
        // Nothing is left, so every read used exactly the bytes that its matching write produced.
        assertEquals(0, in.available());
    }
}
