package unnamed;

/**
 * Keys of this frame as the bits Game gives them (1 up, 2 down, 4 left, 8 right, ...).
 */
public final class Flags {
    private static int pressed;
    private static int held;
    private static int tapped;
    private static int down;
    /**
     * Starting past 6 while lastPress is all zero keeps the first press of any key from counting
     * as a double tap.
     */
    private static int frame = 100;
    // frame of the last press of each of the 16 key bits
    private static int[] lastPress = new int[16];

    public static boolean isPressed(int key) { return (pressed & key) != 0; }

    public static boolean isHeld(int key) { return (held & key) != 0; }

    public static boolean isDoubleTapped(int key) { return (tapped & key) != 0; }

    // the presses are used up for the rest of this frame
    public static void reset() {
        pressed = 0;
        tapped = 0;
    }

    /**
     * Called by Game once a frame: keys are the bits down now, hits the bits that went down
     * since the last frame (a short tap counts even if it is already up again).
     */
    static void feed(int keys, int hits) {
        frame++;
        // A key counts as pressed when it went down since the last frame, or is down now and was
        // not down before.
        pressed = hits | (keys & ~down);
        held = keys & down;
        tapped = 0;
        for(int i = 0; i < 16; i++)
            if((pressed & (1 << i)) != 0)
            {
                // A second press within 6 frames of the last one is a double tap, 300 ms at Game's
                // 50 ms frame.
                if(frame - lastPress[i] <= 6)
                    tapped |= 1 << i;
                lastPress[i] = frame;
            }
        // a hit seen before its key shows in keys must not count as a second press
        down = keys | hits;
    }
}
