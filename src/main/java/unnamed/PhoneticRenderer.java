/*
 * Draws a phonetic string between two bracket characters, taking each supported letter's glyph
 * from one strip image and wrapping to the left edge whenever the next piece would pass the right
 * edge. Characters outside the glyph set are skipped. measurePhonetic repeats the same wrapping
 * without drawing and returns where the text ends, so a caller can place what follows. The image
 * loads when the class initializes, and drawing restores the caller's color and clip.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PhoneticRenderer {
	private final static Image loadImage() {
		try {
			if (phoneticImage == null)
				phoneticImage = Image.createImage("/res/icon/phonetic.png");

		} catch (IOException e) {
			// On a failed load the image stays null and null is returned.
			System.out.println("Error: can not read phonetic.png");
		} catch (OutOfMemoryError e) {
			System.out.println(e.getMessage());
		}
		return phoneticImage;
	}

	/**
	 * y is a line number, turned into pixels here. measurePhonetic wraps the same way, so both
	 * must change together.
	 */
	public final static void drawPhonetic(Graphics g,
			String phonetic, int start, int y, int left, int right) {
		int orig = g.getColor();
		int n = phonetic.length();
		int clipLeft = g.getClipX(), clipTop = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		g.setColor(0x00000000);

		y = y * lineHeight + 2;
		int width = Font.getDefaultFont().charWidth(startChar);
		if (start + width > right) {
			start = left;
			y += lineHeight;
		}
		g.drawChar(startChar, start, y - 2, Graphics.TOP | Graphics.LEFT);
		start += width;

		for (int i = 0; i < n; i++) {
			int glyph;
			if ((glyph = ",-.ABCDEFGHILNRSTUVZ`abdefghijklmnoprstuvwz"
					.indexOf(phonetic.charAt(i))) == -1)
				continue;

			// The glyph's index in the letter string selects its offsets; 'A' is index 3, so its
			// width is 17 - 10 = 7.
			width = glyphOffsets[glyph + 1] - glyphOffsets[glyph];
			if (start + width > right) {
				start = left;
				y += lineHeight;
			}
			// Clipping to one glyph cell and drawing the whole strip shifted by that glyph's
			// offset shows only that glyph.
			g.setClip(start, y, width, lineHeight);
			g.drawImage(phoneticImage, start - glyphOffsets[glyph],
					y, Graphics.TOP | Graphics.LEFT);

			start += width;
		}

		// The caller's clip is restored before the closing bracket, which is drawn with the font.
		g.setClip(clipLeft, clipTop, clipWidth, clipHeight);
		width = Font.getDefaultFont().charWidth(endChar);
		if (start + width > right) {
			start = left;
			y += lineHeight;
		}
		g.drawChar(endChar, start, y - 2, Graphics.TOP | Graphics.LEFT);
		g.setColor(orig);
	}

	public final static TextPosition measurePhonetic(String phonetic,
			int start, int y, int left, int right) {
		int n = phonetic.length();
		int width = Font.getDefaultFont().charWidth(startChar);
		if (start + width > right) {
			start = left;
			y++;
		}
		start += width;

		for (int i = 0; i < n; i++) {
			int glyph;
			if ((glyph = ",-.ABCDEFGHILNRSTUVZ`abdefghijklmnoprstuvwz"
					.indexOf(phonetic.charAt(i))) == -1)
				continue;

			width = glyphOffsets[glyph + 1] - glyphOffsets[glyph];
			if (start + width > right) {
				start = left;
				y++;
			}

			start += width;
		}

		width = Font.getDefaultFont().charWidth(endChar);
		if (start + width > right) {
			start = left;
			y++;
		}
		TextPosition coord = new TextPosition();
		// The x returned lies just past the closing bracket, and the line number is narrowed to a
		// byte.
		coord.setPosition((short) (start + width), (byte) y);
		return coord;
	}

	private final static int lineHeight = Font.getDefaultFont().getHeight() + 1;

	private final static char startChar = '\u3010';
	private static char endChar = '\u3011';

	private static Image phoneticImage = loadImage();

	// x position of each glyph in the phonetic image; a glyph's width is the gap to the next entry
	private final static short[] glyphOffsets = new short[] { 0, 3, 7, 10, 17, 24, 30, 36, 42, 50, 57, 63, 67, 72,
			79, 87, 92, 99, 106, 112, 119, 123, 130, 136, 143, 149, 154, 160, 166, 170, 176, 182, 186, 194, 200,
			206, 212, 216, 221, 227, 234, 240, 248, 254 };
}
