/*
 * Draws outlined text into a clipped rectangle, either wrapped over several lines or as one line
 * that can scroll sideways. Both methods save the caller's clip in static fields, set their own,
 * and restore it before returning. The scroll position lives in static fields across calls, so
 * only one scrolling string keeps its place; passing a different text restarts it at 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
	private static int clipX;
	private static int clipY;
	private static int clipWidth;
	private static int clipHeight;
	
	private static short savedScrollOffset= 0;
	private static short scrollOffset = 0;
	private static String scrollText = "";

	private static void saveClip(Graphics g) {
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
	}

	private static void restoreClip(Graphics g) {
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	// Draws the text wrapped to the given width, '&' forces a line break; returns the height used.
	public static int drawWrappedText(Graphics g, String text, int yOffset, int x, int y, int width, int height, int anchor, int colorFg, int colorOutline){
		
		int stringW = 0;
		int cur = x;
		int curY = y;
		
		String line = null;
		int sP = 0;
		// A line is emitted at '&', when adding a character passes width, or at the last
		// character; widths are summed one character at a time.
		for(int i=0; i<text.length(); i++){
			stringW += g.getFont().charWidth(text.charAt(i));
			if(text.charAt(i)=='&'){
				line = text.substring(sP, i);
				sP = i + 1;
				stringW = 0;
			} else if(stringW > width){
					// On overflow the loop steps back one place so the character that overflowed
					// starts the next line; a character wider than width on its own gets a line of
					// its own.
					if(i > sP) i--;
					line = text.substring(sP, i + 1);
					stringW = 0;
					sP = i + 1;
				} else if( i == text.length()-1){
					line = text.substring(sP, i + 1);
					stringW = 0;
				}
			
			if(line != null){
				saveClip(g);
			    // Lines that fall outside the box, including through yOffset, are still drawn but
			    // clipped away.
			    g.setClip(x, y, width, height);
				
				// Only top-centre and left-top anchors draw; any other anchor still advances curY.
				switch(anchor){
					case Graphics.TOP | Graphics.HCENTER:
						cur = x + (width >> 1);
						// A negative outline colour skips the outline; otherwise the line is drawn
						// one pixel off in each of four directions before the foreground goes on
						// top.
						if(colorOutline >= 0){
							g.setColor(colorOutline);
							g.drawString(line, cur + 1, curY + yOffset, anchor);
							g.drawString(line, cur - 1, curY + yOffset, anchor);
							g.drawString(line, cur, curY + 1 + yOffset, anchor);
							g.drawString(line, cur, curY - 1 + yOffset, anchor);
						}
						g.setColor(colorFg);
						g.drawString(line, cur, curY + yOffset, anchor);
						break;
					
					case Graphics.LEFT | Graphics.TOP:
						if(colorOutline >= 0){
							g.setColor(colorOutline);
							g.drawString(line, cur + 1, curY + yOffset, anchor);
							g.drawString(line, cur - 1, curY + yOffset, anchor);
							g.drawString(line, cur, curY + 1 + yOffset, anchor);
							g.drawString(line, cur, curY - 1 + yOffset, anchor);
						}
						g.setColor(colorFg);
						g.drawString(line, cur, curY + yOffset, anchor);
						break;
				}
				
				// Each line takes font height plus 2, so three lines with a 12-pixel font return
				// 42.
				curY += g.getFont().getHeight() + 2;
				line = null;
				restoreClip(g);
			}
		}
		
		return curY - y;
	}
	
	// Draws a single outlined line; with loop == 1 the text scrolls horizontally across the rectangle.
	public static final void drawScrollingText(Graphics g, String text, Rect dim, int colorFg, int colorBg, int loop){
		
		if(text == null || text == "") return;
		// Only loop 1 keeps the offset between calls; any other value draws from offset 0 every
		// time.
		if(loop == 1) {
			if(!scrollText.equals(text)){
				scrollOffset = 0;
				scrollText = text;
			} else {
				scrollOffset = savedScrollOffset;
			}
		} else {
			scrollOffset = 0;
		}
		saveClip(g);
	    g.setClip(dim.x, dim.y, dim.width - 3, dim.height);
				
		if(colorBg >= 0){
			g.setColor(colorBg);
			g.drawString(text, dim.x - scrollOffset + 1, dim.y, Graphics.LEFT | Graphics.TOP);
			g.drawString(text, dim.x - scrollOffset - 1, dim.y, Graphics.LEFT | Graphics.TOP);
			g.drawString(text, dim.x - scrollOffset, dim.y + 1, Graphics.LEFT | Graphics.TOP);
			g.drawString(text, dim.x - scrollOffset, dim.y - 1, Graphics.LEFT | Graphics.TOP);
	    }
	    g.setColor(colorFg);
	    g.drawString(text, dim.x - scrollOffset, dim.y, Graphics.LEFT | Graphics.TOP);
	    
	    if(loop == 1) {
	    	scrollOffset += 5;
	    	// Once the text has scrolled fully off the left it restarts at -dim.width and enters
	    	// from the right: with width 100 and 240-pixel text the offset goes 0, 5, ..., 245,
	    	// then -100.
	    	if(scrollOffset > g.getFont().stringWidth(text)) {
	   	    	scrollOffset = (short) -dim.width;
	   	    }
	   	    // Text narrower than the clipped width never scrolls.
	   	    if(g.getFont().stringWidth(text) < dim.width - 3)  scrollOffset = 0;
	   	    
	   	    // Saved so the next call with the same text resumes from here.
	   	    savedScrollOffset = scrollOffset;
	    }
	    restoreClip(g);
	}
		

}
