package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class FightTest extends GameTestBase {
    Hero h;

    @Before
    public void idle() {
        h = Game.hero;
        // Eight idle frames let a key or attack left over from an earlier test run out.
        frames(8, 0); // no key left from an earlier test
    }

    // the monster of slot s at (x, y) facing f, with no dodge and no back-step
    static GuardUnit mon(int s, int x, int y, int f) {
        GuardUnit m = (GuardUnit) Game.sprites[s];
        m.placeAt((short) x, (short) y);
        m.setDirection(f);
        // These zero the dodge and back-step chances, so a hit always lands.
        m.stats[39] = 0;
        m.stats[43] = 0;
        return m;
    }

    // the wolf holding still (state 12) just below the hero, who faces down
    static GuardUnit target() {
        // The wolf stands at (88, 135), facing down (2).
        GuardUnit m = mon(1, 88, 135, 2);
        m.setState((short) 12);
        return m;
    }

    @Test
    public void attackComboHitsMonster() {
        GuardUnit m = target();
        // Key 16384 starts the combo. attrs[3] is 5 while attacking.
        frame(16384);
        assertEquals(5, h.attrs[3]);
        assertEquals(0, h.attackStage);
        frame(0);
        // A press while a stage is playing queues the next stage.
        frame(16384); // pressed again: the next stage follows
        frames(6, 0); // stage 0 played out (4 frames of 2 ticks)
        assertEquals(5, h.attrs[3]);
        assertEquals(1, h.attackStage);
        int lost = 40 - m.stats[4];
        assertTrue(lost > 0);
        // The damage appears as text over the monster.
        assertEquals("$-" + lost, m.text);
        frames(8, 0); // no press: the attack ends
        assertEquals(0, h.attrs[3]);
        assertEquals(1, h.attackStage);
    }

    @Test
    public void skillCostsManaAndCoolsDown() {
        // Skill keys are 32 for skill 0, 64 for skill 1 and 512 for skill 3.
        frame(32); // skill 0: 5 mana, 2 s
        assertEquals(45, h.stats[6]);
        assertEquals(5, h.attrs[3]);
        frames(12, 0);
        frame(32);
        assertEquals("技能未就绪", h.text);
        assertEquals(45, h.stats[6]);
        assertEquals(0, h.attrs[3]);
        frames(30, 0);
        // 12 + 30 frames after the first cast the 40-frame cooldown has passed, so a frame is 1/20
        // s.
        frame(32); // 2 s = 40 frames later
        assertEquals(40, h.stats[6]);
        h.stats[6] = 4;
        frames(12, 0);
        frame(64); // skill 1 needs 8
        assertEquals("魔法不足", h.text);
        assertEquals(0, h.attrs[3]);
    }

    @Test
    public void skillHitTakesItsOwnBonus() {
        GuardUnit m = target();
        m.stats[9] = 0;
        int a = h.stats[8] + Magic.getSkillValue(3, 5);
        frame(512); // skill 3
        assertEquals(5, h.attackStage);
        // This waits up to 20 frames for the skill's hit frame to land.
        for (int i = 0; i < 20 && m.stats[4] == 40; i++) frame(0);
        int lost = 40 - m.stats[4];
        // The hit adds at most an eighth of the base on top.
        assertTrue(lost >= a && lost <= a + a / 8);
    }

    @Test
    public void monsterChasesAndBites() {
        GuardUnit m = mon(1, 170, 120, 0);
        for (int i = 0; i < 200 && h.stats[4] == 100; i++) frame(0);
        assertTrue(m.attrs[8] < 130);
        assertTrue(h.stats[4] < 100);
        assertEquals("$-" + (100 - h.stats[4]), h.text);
    }

    @Test
    public void archerShootsFromAfar() {
        GuardUnit m = mon(3, 200, 120, 0);
        assertEquals(1, m.stats[46]);
        // stats[37] is a chance in percent, so 100 fires at every chance.
        m.stats[37] = 100; // shoots whenever it may
        Projectile p = null;
        for (int i = 0; i < 100 && p == null; i++) {
            frame(0);
            for (int k = 0; k < Projectile.pool.length; k++)
                if (Projectile.pool[k].data[0] >= 0) p = Projectile.pool[k];
        }
        assertSame(m, p.owner);
        int x = p.data[6];
        frame(0);
        assertTrue(p.data[6] < x); // flies left to the hero
        for (int i = 0; i < 20 && h.stats[4] == 100; i++) frame(0);
        assertTrue(h.stats[4] < 100);
        assertTrue(m.attrs[8] - h.attrs[8] > 40); // out of bite range
    }

    @Test
    public void shotSpeedsUpByItsAcceleration() {
        Projectile p = Projectile.spawn(null, 5, Game.sprites[3].attrs[6], 47, -1,
            150, 40, 0, 2, 0, 3, 1, null, false);
        frame(0);
        assertEquals(153, p.data[6]);
        frame(0);
        // x goes 150, 153, 158: each step is 2 pixels longer than the one before.
        assertEquals(158, p.data[6]);
    }

    @Test
    public void deathGivesExpDropsThenFreesSlot() {
        GuardUnit m = target();
        m.stats[4] = 1;
        // attrs[41] is the drop chance in percent.
        m.attrs[41] = 100; // always drops
        frame(16384);
        for (int i = 0; i < 10 && m.stats[4] > 0; i++) frame(0);
        assertTrue(m.hasFlag(128));
        // attrs[3] is 8 while dying.
        assertEquals(8, m.attrs[3]);
        for (int i = 0; i < 30 && h.stats[10] == 0; i++) frame(0);
        // The 20 exp is given once, even though the dying state lasts several frames.
        assertEquals(20, h.stats[10]); // once, not doubled
        int drops = 0;
        for (int i = 0; i < Game.sprites.length; i++)
            if (Game.sprites[i] instanceof Unit) drops++;
        // Each drop is a Unit in the sprite slots.
        assertEquals(4, drops); // a sword, a potion, 2 gold
        assertEquals(2, m.attrs[3]);
        frames(10, 0);
        assertSame(m, Game.sprites[1]);
        // The slot is freed only after a delay of 10 frames.
        frame(0); // the delay of 10 is over
        assertNull(Game.sprites[1]);
        frames(10, 0);
        assertEquals(20, h.stats[10]);
    }
}
