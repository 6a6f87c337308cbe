package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Starts the MIDlet unnamed.Load once in MicroEmulator with no window (system class loader, so the
 * tests see the game's statics; record stores in memory), pauses its loop, and gives each test a
 * fresh world built by Game with no save. Tests then step frames as the loop thread would.
 */
public abstract class GameTestBase {
    static Load midlet;
    static Game game;

    static synchronized void startMidlet() throws Exception {
        // Runs once per JVM: later calls return at once, so every test class shares one MIDlet and
        // one Game screen.
        if (midlet != null) return;
        System.setProperty("java.awt.headless", "true");
        Object headless = Headless.class.getDeclaredConstructor().newInstance();
        // Headless keeps its emulator in a private field, so reflection reaches it to pass the
        // parameters without a command line.
        Field f = Headless.class.getDeclaredField("emulator");
        f.setAccessible(true);
        Common emulator = (Common) f.get(headless);
        emulator.initParams(new ArrayList(Arrays.asList(new String[] {
            "--rms", "memory", "--appclassloader", "system", "unnamed.Load"})),
            new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
            J2SEDevice.class);
        emulator.initMIDlet(true);
        // Waits at most 100 × 50 ms, about 5 s, for the MIDlet to set its instance and show a
        // screen; past that, the casts below may get null.
        for (int i = 0; i < 100 && (CMIDlet.instance == null
            || Display.getDisplay(CMIDlet.instance).getCurrent() == null); i++) Thread.sleep(50);
        midlet = (Load) CMIDlet.instance;
        game = (Game) Display.getDisplay(midlet).getCurrent();
        // the loop thread waits while the screen is hidden; the tests step the frames themselves
        game.hideNotify();
    }

    @Before
    public void newWorld() throws Exception {
        startMidlet();
        try {
            // Game loads from the "save" store when there is one, so the store is removed first.
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
            // no save yet
        }
        // The instance is not kept: tests read the world through Game's statics, which this
        // rebuilds.
        new Game();
    }

    /** one frame with these key bits down (pressed this frame if they were up in the last one) */
    static void frame(int keys) {
        Game.updateFrame(Game.frameBuffer, keys);
    }

    static void frames(int n, int keys) {
        for (int i = 0; i < n; i++) frame(keys);
    }
}
