/*
 * Tests the hero's bag, store and equipment against the item tables, working on Game.hero. It
 * covers stacking of items with the same name, the 999 cap on store stacks, using store medicine
 * directly and through the auto-potion, the level check and stat changes of equipping, and how
 * item keys are formed and fixed.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class BagTest extends GameTestBase {
    @Test
    public void bagAndStore() {
        Hero h = Game.hero;
        Item a = Item.create((short) 0, (short) 0);
        h.addToBag(a);
        h.addToBag(Item.create((short) 0, (short) 0));
        assertEquals(1, h.bag.size()); // same name stacks
        assertEquals(2, a.attrs[2]);
        h.removeFromBag(a, 1);
        assertEquals(1, a.attrs[2]);
        h.removeFromBag(a, 1);
        assertTrue(h.bag.isEmpty());
        for (int i = 0; i < 1000; i++) h.addToStore(Item.create((short) 1, (short) 0));
        // Store entries are keyed by the item key as a string: kind 1 shifted left 12, plus id 0,
        // gives 4096.
        Item pill = (Item) h.store.get("4096");
        assertEquals(999, pill.attrs[2]);
        h.stats[4] = 40;
        assertTrue(h.useStoreItem(pill));
        assertEquals(90, h.stats[4]); // 小还丹: hp +50
        assertEquals(998, pill.attrs[2]);
        h.stats[4] = 30; // 30% of 100: the auto-potion
        // One frame later the 小还丹 is taken: 30 + 50 = 80, and the stack drops to 997.
        frame(0);
        assertEquals(80, h.stats[4]);
        assertEquals(997, pill.attrs[2]);
    }

    @Test
    public void equipment() {
        Hero h = Game.hero;
        int atk = h.stats[8];
        Item wood = Item.create((short) 0, (short) 0); // attack +5, level 1
        Item iron = Item.create((short) 0, (short) 5); // attack +12, level 5
        h.addToBag(wood);
        h.addToBag(iron);
        assertFalse(h.equip(iron)); // level 1 is too low
        assertTrue(h.equip(wood));
        assertEquals(atk + 5, h.stats[8]);
        // stats[29] holds the worn weapon's key and reads -1 again after unequipping.
        assertEquals(wood.getKey(), h.stats[29]);
        assertEquals(7, h.getEquipStats(iron)[5]); // 12 - 5 worn
        // Raising stats[0] to 5 meets the iron sword's level of 5.
        h.stats[0] = 5;
        assertTrue(h.equip(iron)); // the sword comes off first
        assertEquals(atk + 12, h.stats[8]);
        assertTrue(h.unequipItem(iron));
        assertEquals(atk, h.stats[8]);
        assertEquals(-1, h.stats[29]);
    }

    @Test
    public void itemsAndKeys() {
        Item pill = Item.create((short) 1, (short) 6);
        assertEquals(1 << 12 | 6, pill.getKey());
        pill.setKey(5);
        pill.setKey(9); // only the first counts
        assertEquals(5, pill.getKey());
        Item[] list = Item.listAll((byte) 0, (byte) 0);
        assertEquals(Tables.equipmentIds[0].length, list.length);
        // Index 5 is 铁剑 because equipmentIds row 0 lists ids 0 to 6 in order.
        assertEquals("铁剑", list[5].getName());
        assertEquals(12, list[5].values[5]);
        assertNull(Item.listAll((byte) 0, (byte) 3));
    }
}
