package phonetic;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import src.Position;

/**
 * Draws phonetic transcriptions using glyphs cut from an icon strip.
 */
public class PhoneticRenderer {
	
	/**
	 * Strip of phonetic glyphs laid side by side; each glyph's columns are given by CHAR_OFFSETS
	 * below.
	 */
	private static final String PHONETIC_ICON_PATH = "/icon/phonetic.png";
	/* The height of one line inline phonetic text */
	private static final int LINE_HEIGHT = Font.getDefaultFont().getHeight() + 1;   
	/* bracket"【" */		
	private static final char BRACKET_CHAR = '\u3010';	
	/* bracket"】" */
	private static char CLOSE_BRACKET_CHAR = '\u3011';
	/* width of  bracket"【" and bracket"】" */
	private static final int BRACKET_WIDTH = Font.getDefaultFont().charWidth(
			BRACKET_CHAR) + Font.getDefaultFont().charWidth(CLOSE_BRACKET_CHAR);
	/*
	 * iconImage stores the pieces of images that are drawn instead of the
	 * phonetic characters
	 */
	private static Image iconImage = loadIcon();

	/**
	 * Returns the cached image if one is loaded. On a read error or OutOfMemoryError it prints a
	 * message and returns null, so the class still initialises.
	 */
	private static Image loadIcon() {
		try {
			if (iconImage == null){
			    iconImage = Image.createImage(PHONETIC_ICON_PATH);
			}
		} catch (IOException ioe) {
			System.out.println("Error: can not read phonetic.png");
		} catch (OutOfMemoryError oome) {
			System.out.println(oome.getMessage());
		}
		
		return iconImage;
	}
	
	/*
	 * The set of valid phonetic symbols, corresponding to each of the
	 * small icons contained in phonetic.png
	 */
	private static final String PHONETIC_CHARS =
		",-.ABCDEFGHILNRSTUVZ`abdefghijklmnoprstuvwz";
	
	/*
	 * The x coordinates of left columns of those phonetic symbols have been
	 * referenced above.
	 */
	private static final short[] CHAR_OFFSETS = { 0, 3, 7, 10, 17, 24, 30, 36,
			42, 50, 57, 63, 67, 72, 79, 87, 92, 99, 106, 112, 119, 123, 130,
			136, 143, 149, 154, 160, 166, 170, 176, 182, 186, 194, 200, 206,
			212, 216, 221, 227, 234, 240, 248, 254 };
	
	/**
	 * Computes the x position and line that a line of text would end at,
	 * without actually drawing it.
	 * 
	 * @param line The line of phonetic transcription
	 * @param left the x position to start from
	 * @param top the line number to start from
	 * @param wrapLeft the x position that wrapped lines start at
	 * @param wrapRight the maximum right-hand postion (the point of wraparound)
	 * @return the end x position and line number
	 */
	public static Position measure(String line, int left, int top, int wrapLeft, int wrapRight) {
		
		// y counts lines, not pixels. The wrapping here repeats draw() step for step, so the
		// returned end point matches what draw() would reach.
		int y = top;
		int len = line.length(); // total length of current string
			
		/* measure bracket "【" */
		int w = Font.getDefaultFont().charWidth(BRACKET_CHAR);
		// A piece that would pass wrapRight moves whole to wrapLeft on the next line; it is never
		// split.
		if (left + w > wrapRight) {
			left = wrapLeft;
			y++;
		}
		
		int x = left + w;
		
		for (int i = 0; i < len; i++) { 
			// Characters not in PHONETIC_CHARS are skipped and take no width. CHAR_OFFSETS has one
			// entry more than PHONETIC_CHARS, so glyph i is CHAR_OFFSETS[i+1] - CHAR_OFFSETS[i]
			// wide, e.g. ',' is 3 - 0 = 3 and '-' is 7 - 3 = 4.
			int fi = PHONETIC_CHARS.indexOf(line.charAt(i));
			
			if (fi != -1) {
				/* Use our own phonetic font substitute */
				w = CHAR_OFFSETS[fi + 1] - CHAR_OFFSETS[fi];
				if (x + w > wrapRight) {
					x = wrapLeft;
					y++;
				}
				
				x += w;	
			}
		}
		
		/* measure bracket "】" */
		w = Font.getDefaultFont().charWidth(CLOSE_BRACKET_CHAR);
		if (x + w > wrapRight) {
			x = wrapLeft;
			y++;
		}
		
		x += w;
		
		Position pos = new Position();
		// x must fit a short and the line count a byte; larger values wrap around.
		pos.setValues((short)x, (byte)y);

		return pos;
	}

	/**
	 * Display a line of phonetic transcription.
	 * @param g the Graphics object to use
	 * @param line the phonetic representation to be displayed 
	 * @param left the starting x position
	 * @param top the starting line number
	 * @param wrapLeft the x position that wrapped lines start at
	 * @param wrapRight the maximum right-hand position
	 */
	public static void draw(Graphics g, String line, int left, int top, int wrapLeft, int wrapRight) {
		// get the current color
		int oldColor = g.getColor();

		int i = 0;
		int y;
		int len = line.length(); // total length of current string
		int fi; // font index to indicate the character to use
		int w;

		int oldClipX = g.getClipX(), oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth(), oldClipHeight = g.getClipHeight();
		// Brackets and glyphs are drawn in black; the caller's colour is restored at the end.
		g.setColor(0);

		// Pixel y is line * LINE_HEIGHT + 2. The brackets are drawn 2 px higher, at y - 2, to line
		// up with the glyphs.
		y = top*LINE_HEIGHT + 2; /* leave room at the top */

		/* draw bracket "【" */
		w = Font.getDefaultFont().charWidth(BRACKET_CHAR);
		if (left + w > wrapRight) {
			left = wrapLeft;
			y += LINE_HEIGHT;
		}
		
		g.drawChar(BRACKET_CHAR, left, y-2, Graphics.TOP|Graphics.LEFT);
		left += w;
		
		for (; i < len; i++) { 
			fi = PHONETIC_CHARS.indexOf(line.charAt(i));
			
			if (fi != -1) {
				/* Use our own phonetic font substitute */
				w = CHAR_OFFSETS[fi + 1] - CHAR_OFFSETS[fi];
				if (left + w > wrapRight) {
					left = wrapLeft;
					y += LINE_HEIGHT;
				}

				// Clipping to the glyph's cell and shifting the strip left by the glyph's offset
				// shows only that glyph, e.g. 'A' (offset 10, width 7) draws the strip at left -
				// 10, clipped to [left, left + 7).
				g.setClip(left, y, w, LINE_HEIGHT);
				g.drawImage(iconImage, left - CHAR_OFFSETS[fi], y,
						Graphics.TOP | Graphics.LEFT);
				
				left += w;
			}
		}
		// The clip is widened again before the closing bracket, otherwise the bracket would be
		// clipped to the last glyph's cell.
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);

		/* draw bracket "】" */
		w = Font.getDefaultFont().charWidth(CLOSE_BRACKET_CHAR);
		if (left + w > wrapRight) {
			left = wrapLeft;
			y += LINE_HEIGHT;
		}
		
		g.drawChar(CLOSE_BRACKET_CHAR, left, y-2, Graphics.TOP|Graphics.LEFT);
	
		// restore the color
		g.setColor(oldColor);
	}
}
