package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** HUD layout and placeholder images (there is no art). */
public final class Painter {
    /**
     * The colour of each of the four learned skill icons.
     */
    private static final int[] colors = {0xc03020, 0x3060c0, 0xe08020, 0x8040c0};

    /**
     * {x, y, w, h} on the 320 x 240 screen. Group 16 (battle HUD): 0 hp bar, 1 mp bar,
     * 2 experience bar, 3..6 the four skill icons (24 x 24, bottom right). Others: empty.
     */
    public static short[] getRect(int group, int index) {
        short[] r = new short[4];
        if(group == 16) {
            if(index >= 3 && index <= 6) {
                // For example, index 3 gives x 216 and index 6 gives x 294, ending at 318. There
                // are 2 px between icons.
                r[0] = (short)(216 + (index - 3) * 26);
                r[1] = 212;
                r[2] = 24;
                r[3] = 24;
            } else if(index >= 0 && index <= 2) {
                r[0] = 4;
                // Bars at y 4, 14 and 24; the experience bar is 4 px high.
                r[1] = (short)(4 + index * 10);
                r[2] = 100;
                r[3] = (short)(index == 2 ? 4 : 8);
            }
        }
        return r;
    }

    /** A framed box: 1500 + skill = learned skill icon (its colour and number), 1504 + skill = locked. */
    public static void drawImage(Graphics g, int id, short[] rect) {
        int x = rect[0], y = rect[1], w = rect[2], h = rect[3];
        int n = id - 1500;
        boolean locked = n >= 4;
        if(locked) n -= 4;
        // n & 3 keeps the colour index in the table for ids past 1507.
        g.setColor(locked || n < 0 ? 0x505050 : colors[n & 3]);
        g.fillRect(x, y, w, h);
        g.setColor(locked ? 0x808080 : 0xffffff);
        g.drawRect(x, y, w - 1, h - 1);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // Centred in the box both ways.
        g.drawString(locked ? "锁" : String.valueOf(n + 1), x + w / 2, y + (h - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        // the cooldown pie Hero draws next uses the current colour
        g.setColor(0x202020);
    }
}
