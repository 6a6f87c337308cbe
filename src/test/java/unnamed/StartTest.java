package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends GameTestBase {
    @Test
    public void startBuildsTheWorld() {
        assertNotNull(midlet);
        assertSame(Game.hero, Game.sprites[0]);
        assertEquals(1, Game.hero.stats[0]);
    }
}
