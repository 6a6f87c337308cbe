package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sprite2 {
    public short[] frameLimits;

    public Sprite2(int set) {}

    public int getFrameValue(int animation, int frame) { return 0; }
    public void advanceFrame(short animation, short[] pos) {}
    public short[] getHitBoxAt(byte kind, int animation, int frame) { return new short[4]; }
    public void draw(Graphics g, int animation, int frame, int x, int y, boolean mirror) {}
}
