package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class MoveTest extends GameTestBase {
    Hero h;

    @Before
    public void idle() {
        h = Game.hero;
        frames(8, 0); // no key left from an earlier test
    }

    @Test
    public void tapTurnsHoldWalksWallStops() {
        // a tap already up again when the frame runs still turns, but does not move
        game.keyPressed(Canvas.KEY_NUM4);
        game.keyReleased(Canvas.KEY_NUM4);
        // frameInput carries what keyPressed and keyReleased left, as the loop thread would pass
        // it.
        frame(Game.frameInput);
        assertEquals(0, h.attrs[15]);
        assertEquals(88, h.attrs[8]);
        frames(7, 0);
        frames(10, 1); // turn, start, then 8 steps of 3 up
        assertEquals(2, h.attrs[15]);
        assertEquals(1, h.attrs[3]);
        // From y 120, 8 steps of 3 up give 96.
        assertEquals(96, h.attrs[9]);
        frames(20, 1); // the wall of row 3 (y 48..63) stops it
        // The hero stops at y 66 and stays there on further frames.
        assertEquals(66, h.attrs[9]);
        assertNotEquals(0, GameMap.tileAt(88, 63));
        assertFalse(h.isTargetVisible(2));
        assertEquals(66, h.attrs[9]);
    }

    @Test
    public void doubleTapRunsFaster() {
        frame(8);
        frames(7, 0);
        // A second press 8 frames after the first is too late; 2 frames after, below, gives the
        // run state 9.
        frame(8); // too late for a double tap: a turn only
        assertEquals(0, h.attrs[3]);
        frame(0);
        frame(8);
        assertEquals(9, h.attrs[3]);
        int x = h.attrs[8], n = 0;
        // At most 50 frames, so a run that never ends cannot hang the test.
        for (; h.attrs[3] == 9 && n < 50; n++) frame(8);
        // more ground a frame than walking (stats[2])
        assertTrue((h.attrs[8] - x) + " px in " + n + " frames", h.attrs[8] - x > n * h.stats[2]);
    }

    @Test
    public void rideWithMountUnlessMapForbids() {
        Item horse = Item.create((short) 0, (short) 3);
        h.addToBag(horse);
        h.equip(horse);
        frame(1024);
        assertEquals(2, h.attrs[6]);
        frames(3, 8);
        int x = h.attrs[8];
        frame(8); // 3 + the mount's 2
        assertEquals(x + 5, h.attrs[8]);
        // A frame with no keys, so the next 1024 counts as a new press.
        frame(0);
        frame(1024);
        // The second press dismounts and the walking speed is back to 3.
        assertEquals(1, h.attrs[6]);
        assertEquals(3, h.stats[2]);
        frame(0);
        // With this flag on the hero, the ride key leaves the hero on foot and sets the message.
        h.addFlag(32768);
        frame(1024);
        assertEquals(1, h.attrs[6]);
        assertEquals("此地图不可骑马", h.text);
    }

    @Test
    public void viewKeyTogglesStats() {
        frame(16);
        assertTrue(Game.altView);
        frame(0);
        frame(16);
        assertFalse(Game.altView);
    }
}
