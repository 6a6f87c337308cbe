/*
 * Draws text into a 320×40 offscreen image and checks the line counts it returns and its pixels.
 * Wrapping is tested on width, on '&' and on a width narrower than any character. Scrolling text
 * is tested for clipping and for how far it moves between two calls.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.*;

import org.junit.Test;

public class TextTest extends GameTestBase {
    /**
     * Copies the whole image with a row stride of 320, so pixel (x, y) is at y * 320 + x.
     */
    static int[] pixels(Image img) {
        int[] p = new int[320 * 40];
        img.getRGB(p, 0, 320, 0, 0, 320, 40);
        return p;
    }

    // anything but white in x1..x2, y1..y2
    static boolean inked(int[] p, int x1, int x2, int y1, int y2) {
        // Upper bounds are exclusive, and the alpha byte is masked off, so any pixel whose colour
        // is not pure white counts as ink.
        for (int y = y1; y < y2; y++)
            for (int x = x1; x < x2; x++)
                if ((p[y * 320 + x] & 0xffffff) != 0xffffff) return true;
        return false;
    }

    @Test(timeout = 5000)
    public void wrapsOnWidthAndAmpersand() {
        Image img = Image.createImage(320, 40);
        Graphics g = img.getGraphics();
        Font f = g.getFont();
        // lh is the line height that drawWrappedText is expected to return for each line, the font
        // height plus 2. w fits exactly five 'm' characters.
        int lh = f.getHeight() + 2, w = f.charWidth('m') * 5;
        int a = Graphics.LEFT | Graphics.TOP;
        // Five characters fill the width and give one line. A sixth character, or an '&', starts a
        // second line.
        assertEquals(lh, TextRenderer.drawWrappedText(g, "mmmmm", 0, 0, 0, w, 40, a, 0, -1));
        assertEquals(2 * lh, TextRenderer.drawWrappedText(g, "mmmmmm", 0, 0, 0, w, 40, a, 0, -1));
        assertEquals(2 * lh, TextRenderer.drawWrappedText(g, "m&m", 0, 0, 0, w, 40, a, 0, -1));
        int[] p = pixels(img);
        assertTrue(inked(p, 0, w, lh, 2 * lh)); // a second line is drawn
        assertFalse(inked(p, w, 320, 0, 40)); // nothing past the width
        // Even a width of 1 puts one character on each line, so "mm" gives 2 lines. The timeout
        // ends the test if wrapping never advances.
        assertEquals(2 * lh, TextRenderer.drawWrappedText(g, "mm", 0, 0, 0, 1, 40, a, 0, -1)); // a line a character
    }

    @Test
    public void scrollsLongText() {
        Image one = Image.createImage(320, 40), two = Image.createImage(320, 40);
        Rect r = new Rect();
        r.width = 60;
        r.height = 20;
        String s = "滚动的一行很长的文字";
        // The same call runs twice, and the second image must equal the first shifted 5 pixels
        // left, so each call moves the text by 5.
        TextRenderer.drawScrollingText(one.getGraphics(), s, r, 0, -1, 1);
        TextRenderer.drawScrollingText(two.getGraphics(), s, r, 0, -1, 1);
        int[] p1 = pixels(one), p2 = pixels(two);
        assertTrue(inked(p1, 0, 57, 0, 20));
        // No ink reaches the 60-pixel-wide box's edge, or anything past it.
        assertFalse(inked(p1, 57, 320, 0, 40)); // clipped to the box
        for (int y = 0; y < 20; y++)
            for (int x = 0; x < 52; x++) // moved 5 pixels left
                assertEquals(p1[y * 320 + x + 5], p2[y * 320 + x]);
    }
}
