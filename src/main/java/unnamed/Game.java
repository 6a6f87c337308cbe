package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends Canvas {
    public static Image frameBuffer;
    public static int frameInput;
    public static int frameMillis = 50;
    public static Sprite[] sprites;
    public static int spriteCount;
    public static int[] activeSprites;
    public static Hero hero;
    public static Sprite[] units;
    public static Sprite2[] spriteSets;
    public static Sprite2[] effectSprites;
    public static int[] typeFlags;
    public static short[] typeValues = new short[4];
    public static int displayMode;
    public static boolean compactView;
    public static boolean altView;

    public static int getLoopState() { return 100; }
    public static int getPauseState() { return 0; }
    public static void waitPaused() {}
    public static void updateFrame(Image buffer, int input) {}
    public static void drawFrame(Image buffer) {}
    public static void showFrame(Image buffer) {}
    public static void sleepFrame(int millis) {}
    public static void limitFrameRate(int millis) {}
    public static int findFreeSlot() { return -1; }

    protected void paint(Graphics g) {}
}
