/*
 * Tests loot: hitting an object until it breaks and drops units, and a hero picking drops up or
 * drops disappearing. Drops are counted as the Unit sprites in Game.sprites.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LootTest extends GameTestBase {
    static int drops() {
        int n = 0;
        for (int i = 0; i < Game.sprites.length; i++)
            if (Game.sprites[i] instanceof Unit) n++;
        return n;
    }

    @Test
    public void heroAttackBreaksObjectAndRollsDrops() {
        Sprite box = Game.sprites[5];
        // At 100 a roll cannot fail, so at least one drop is expected.
        box.attrs[19] = 100; // drop chance
        box.placeAt((short) 88, (short) 136); // just below the hero, who faces down
        // Bit 16384 is down for a single frame, then idle frames run until the box's attrs[3]
        // becomes 8, at most 10 frames.
        frame(16384);
        for (int i = 0; i < 10 && box.attrs[3] != 8; i++) frame(0);
        assertEquals(8, box.attrs[3]);
        assertTrue(box.hasFlag(128));
        // There are no drops yet on the frame the box breaks; they appear within the next 10
        // frames.
        assertEquals(0, drops());
        frames(10, 0);
        assertTrue(drops() > 0);
    }

    @Test
    public void dropsArePickedUpOrTimeOut() {
        Hero h = Game.hero;
        h.stats[4] = 50;
        int gold = h.stats[11];
        Unit[] u = {Unit.create((byte) 0, 0), Unit.create((byte) 1, 6), Unit.create((byte) 2, 0)};
        for (int i = 0; i < 3; i++) u[i].placeAt((short) 300, (short) 420);
        frames(8, 0); // they drift and settle, away from the hero
        assertEquals(3, drops());
        for (int i = 0; i < 3; i++) {
            // Each drop takes one frame with the hero standing on its position.
            h.placeAt(u[i].attrs[8], u[i].attrs[9]);
            frame(0);
        }
        assertEquals(0, drops());
        Item sword = (Item) h.bag.elements().nextElement();
        assertEquals("木剑", sword.getName());
        assertEquals(1, sword.attrs[2]);
        // 50 + 30 = 80.
        assertEquals(80, h.stats[4]); // 回春果 used at once: hp +30
        assertEquals(42, h.stats[43]); // its effect
        assertTrue(h.store.isEmpty());
        assertEquals(gold + 10, h.stats[11]);
        // nobody comes: gone after the timeout
        h.placeAt((short) 88, (short) 120);
        Unit.create((byte) 2, 0).placeAt((short) 300, (short) 420);
        // One drop is still present after 185 frames and none after 195, so the timeout falls
        // within that range.
        frames(185, 0);
        assertEquals(1, drops());
        frames(10, 0);
        assertEquals(0, drops());
    }
}
