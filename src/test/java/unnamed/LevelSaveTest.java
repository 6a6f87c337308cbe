/*
 * Tests how the hero gains levels from experience and how its state survives a save and load. The
 * first test traces one level-up by hand, then a very large experience total. The second writes
 * the hero and the skill table to one stream and reads them into a new Hero. It then saves and
 * reloads through Game itself.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;

import org.junit.Test;

public class LevelSaveTest extends GameTestBase {
    @Test
    public void experienceLevelsUpToCap() {
        Hero h = Game.hero;
        Sprite m = Game.sprites[1];
        // The hero takes m's 60 experience, which passes the level 1 threshold of 50, so the
        // asserts expect level 2 with 10 experience carried over.
        m.stats[10] = 60; // threshold at level 1: 50
        // Current hp 10 and mp 0 sit below the new maxima, so the asserts show that a level-up
        // refills hp to 120 and mp to 58.
        h.stats[4] = 10;
        h.stats[6] = 0;
        h.addExpFromAttacker(m);
        assertEquals(2, h.stats[0]);
        assertEquals(10, h.stats[10]);
        assertEquals("升至2级", h.text);
        // StatTable at level 2: max hp 120, max mp 58, attack 15, defence 6
        assertArrayEquals(new int[] {120, 120, 58, 58, 15, 6},
            new int[] {h.stats[4], h.stats[5], h.stats[6], h.stats[7], h.stats[8], h.stats[9]});
        assertEquals(60, h.stats[26]);
        // One call to checkLevelUp with this total must climb many levels and stop at 45.
        h.stats[10] = 1000000;
        h.checkLevelUp();
        assertEquals(45, h.stats[0]);
        assertEquals(2799, h.stats[5]);
        assertEquals(490, h.stats[26]);
    }

    @Test
    public void saveAndLoad() throws IOException {
        Hero h = Game.hero;
        h.stats[10] = 200; // 50 + 60 + 70: level 4
        h.checkLevelUp();
        h.addGold(123);
        h.addToBag(Item.create((short) 0, (short) 2));
        h.addToStore(Item.create((short) 1, (short) 3));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        h.save(out);
        Hero.saveSkills(out);
        // The flag is cleared only after it was written, so the isLearned assert can pass only if
        // loadSkills restores it from the stream.
        Magic.skillData[2][0] = 0; // forgotten after the save
        Hero back = new Hero();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        back.load(in);
        back.loadSkills(in);
        // Nothing left over means load and loadSkills read exactly what save and saveSkills wrote,
        // in the same order.
        assertEquals(0, in.available());
        assertArrayEquals(h.attrs, back.attrs);
        assertArrayEquals(h.stats, back.stats);
        assertEquals(4, back.stats[0]);
        assertEquals("玉佩", ((Item) back.bag.elements().nextElement()).getName());
        assertEquals(1, ((Item) back.store.get("4099")).attrs[2]);
        assertTrue(Magic.isLearned(2));
        // through Game: hiding the screen saves, a new game loads
        game.hideNotify();
        new Game();
        // A different object with the same level shows that the hero was rebuilt from the record
        // store.
        assertNotSame(h, Game.hero);
        assertEquals(4, Game.hero.stats[0]);
        assertEquals(123, Game.hero.stats[11]);
    }
}
