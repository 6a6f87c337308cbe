package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One sprite set: animations of frames {ticks, body x1, y1, x2, y2, attack x1, y1, x2, y2, value}
 * relative to the feet, facing left (Tables.spriteSetData). There is no art: a frame is drawn as
 * its body box in the set's colour and its attack box as an outline.
 */
public final class Sprite2 {
    public short[] frameLimits;
    private short[][][] anims;
    private int color;

    public Sprite2(int set) {
        anims = Tables.spriteSetData[set];
        color = Tables.spriteSetColors[set];
        frameLimits = new short[anims.length];
        for (int i = 0; i < anims.length; i++)
            frameLimits[i] = (short) anims[i].length;
    }

    private short[] frame(int animation, int frame) {
        short[][] a = anims[animation];
        // An index past the end clamps to the last frame, so a frame number left over from a
        // longer animation still gives a valid frame.
        return a[frame < a.length ? frame : a.length - 1];
    }

    public int getFrameValue(int animation, int frame) { return frame(animation, frame)[9]; }

    /** one tick on; back to 0, 0 when the animation has played through */
    public void advanceFrame(short animation, short[] pos) {
        // pos is {frame, tick}. f[0] is the frame's tick count, so a frame of 0 or 1 ticks moves
        // on at every call.
        if (++pos[1] >= frame(animation, pos[0])[0]) {
            pos[1] = 0;
            if (++pos[0] >= anims[animation].length) pos[0] = 0;
        }
    }

    /** kind 2: the attack box, otherwise the body box; a new array */
    public short[] getHitBoxAt(byte kind, int animation, int frame) {
        short[] f = frame(animation, frame);
        int o = kind == 2 ? 5 : 1;
        return new short[] {f[o], f[o + 1], f[o + 2], f[o + 3]};
    }

    public void draw(Graphics g, int animation, int frame, int x, int y, boolean mirror) {
        short[] f = frame(animation, frame);
        // o is 1 and then 5: the body box first, then the attack box.
        for (int o = 1; o <= 5; o += 4) {
            // Mirroring negates and swaps the ends so the width stays positive: an attack box at x
            // -28..-4 becomes 4..28.
            int x1 = mirror ? -f[o + 2] : f[o], x2 = mirror ? -f[o] : f[o + 2];
            int w = x2 - x1, h = f[o + 3] - f[o + 1];
            if (w <= 0 || h <= 0) continue;
            if (o == 1) {
                g.setColor(color);
                g.fillRect(x + x1, y + f[o + 1], w, h);
                g.setColor(0);
            } else {
                g.setColor(0xffffff);
            }
            // Width and height less one, so the outline covers the same pixels as the fill.
            g.drawRect(x + x1, y + f[o + 1], w - 1, h - 1);
        }
    }
}
