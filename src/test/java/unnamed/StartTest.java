package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest extends GameTestBase {
    @Test
    public void startBuildsTheWorld() {
        assertNotNull(midlet);
        assertSame(Game.hero, Game.sprites[0]);
        assertEquals(1, Game.hero.stats[0]);
    }

    @Test
    public void resumeReusesTheGameAndDestroyClearsIt() throws Exception {
        Display display = Display.getDisplay(midlet);
        Field screen = CMIDlet.class.getDeclaredField("screen");
        screen.setAccessible(true);
        assertSame(game, display.getCurrent());
        assertSame(game, screen.get(null));
        // Cleared first, so the assert after startApp shows that a resume does not set it.
        Hero.key_pressed = false;
        Hero hero = Game.hero;
        midlet.startApp(); // a resume; it also asks the billing stand-in
        assertSame(game, screen.get(null));
        assertSame(hero, Game.hero); // the world goes on
        assertFalse(Hero.key_pressed);
        // notifyDestroyed ends the MIDlet context of the calling thread (MicroEmulator then
        // starts its launcher): a second Load on its own thread keeps the tests' context alive
        Thread t = new Thread() {
            public void run() {
                new Load().destroyApp(true);
            }
        };
        t.start();
        // Joined so the asserts see the statics as destroyApp left them.
        t.join();
        assertNull(CMIDlet.instance);
        assertNull(screen.get(null));
        // destroyApp cleared the shared statics; they are put back so later tests in this JVM
        // still find the MIDlet and its screen.
        CMIDlet.instance = midlet;
        screen.set(null, game);
    }
}
