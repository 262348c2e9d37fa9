package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import src.XDict;

/**
 * Scrollable help page. type picks the text from UiStrings.helpText, and scrolling moves a full
 * page at a time.
 */
public final class HelpTextScreen extends BaseCanvas implements CommandListener, ScreenHost {
	private ButtonWidget upButton;
	private ButtonWidget downButton;
	private int lineCount;
	private int top;
	private int linesPerPage;
	private String[] lines;
	private int lineHeight;
	private int viewHeight;
	
	public HelpTextScreen(ScreenHost parent, int type) {
		super(parent);
		
		UiStrings.attachCommand(this, 0);
		setCommandListener(this);

		viewHeight = getHeight();

		top = 0;
		lineHeight = 1 + Font.getDefaultFont().getHeight();
		// One line is reserved for the title: height 200 with 15-px lines gives (200 - 8) / 15 - 1
		// = 11 lines per page.
		linesPerPage = ((viewHeight - 3 - 5) / lineHeight) - 1;
		lines = splitLines(UiStrings.helpText[type]);
		// Text wraps within the width left after the 20-px button column and a 6-px margin.
		lines = wrapLines(lines, Font.getDefaultFont(), getWidth() - 20 - 6);
		lineCount = lines.length;

		int buttonTop = 5 + Font.getDefaultFont().getHeight();
		
		upButton = new ButtonWidget(getWidth() - 20 - 3, buttonTop, getWidth(), buttonTop + 20, this, 0);
		upButton.setEnabled(false);
		addWidget(upButton);
		
		// The 20-px down button ends 6 px above the bottom edge.
		buttonTop = getHeight() - 20 - 6;
		
		downButton = new ButtonWidget(getWidth() - 20 - 3, buttonTop , getWidth(), buttonTop + 20, this, 1);
		downButton.setEnabled(false);
		addWidget(downButton);
		
		XDict.showScreen(this);

	}
	
	public final void handleCommand(int command) {
		switch (command) {
		case 0:
			scrollUp();
			break;
		case 1:
			scrollDown();
			break;
		}
	}
	
	/**
	 * Wrap given lines so that no line is longer than <code>width</code>.
	 * 
	 * @param lines lines to wrap
	 * @param font given font
	 * @param width given width
	 * @return wrapped lines
	 */
	public static final String[] wrapLines(String[] lines, Font font, int width) {
		Vector l = new Vector(lines.length);
		String[] result;
		for (int i = 0; i < lines.length; ++i) {
			result = wrapText(lines[i], font, width);
			// A null result from wrapText adds no lines.
			if (result != null) {
				for (int j = 0; j < result.length; ++j) {
					l.addElement(result[j]);
				}
			}
		}
		result = new String[l.size()];
		l.copyInto(result);
		return result;
	}

	/**
	 * Split given text into separate lines using newline characters as
	 * separators.
	 * 
	 * @param text given text to split
	 * @return lines found int the text
	 */
	public static final String[] splitLines(String text) {
		int newline;
		int count;
		int start;

		String[] lines;
		Vector l;

		l = new Vector();
		start = 0;
		count = 0;
		while ((newline = text.indexOf('\n', start)) > -1) {
			l.addElement(text.substring(start, newline));
			start = newline + 1;
			count++;
		}
		// A trailing newline leaves an empty last line. Text with no newline becomes a one-element
		// array holding the same string.
		if (count > 0) {
			// Append last line
			l.addElement(text.substring(start));

			lines = new String[l.size()];
			l.copyInto(lines);
		} else {
			// Single line
			lines = new String[1];
			lines[0] = text;
		}
		return lines;
	}

	/**
	 * Wrap given text in given font inside box of given width.
	 * 
	 * @param text text to wrap
	 * @param font font to use
	 * @param width width of the box
	 * @return text lines that fit the box
	 */
	public static final String[] wrapText(String text, Font font, int width) {
		String[] lines;
		Vector result;
		String fitWords;
		String lastFit;
		String[] words;
		StringBuffer line;

		lastFit = null;
		fitWords = null;
		result = new Vector();
		words = splitFirstWord(text);
		line = new StringBuffer();
		// Build lines
		while (words != null) {
			// Line with one additional word
			if (line.length() > 0) {
				// Greedy fill: words are added while the line still fits the width.
				line.append(' ');
			}
			line.append(words[0]);
			lastFit = line.toString();
			// Does it fit?
			if (font.stringWidth(lastFit) <= width) {
				// Take next word
				fitWords = lastFit;
				words = splitFirstWord(words[1]);
			} else {
				// Too big
				if (fitWords != null && fitWords.length() > 0) {
					// Append last fit to vector of text lines
					result.addElement(fitWords.trim());
					// Reset for next line
					fitWords = null;
					// The word that did not fit is not consumed. It is tried again on the emptied
					// line.
					line.delete(0, line.length());
					// Repeat for found word
				} else {
					// Single word too long
					boolean tooWide = true;
					String chopped = null;
					int chopLength = words[0].length();
					while (tooWide) {
						// A word wider than the box on its own is cut to its longest prefix that
						// fits. The rest is retried as the next word.
						chopped = words[0].substring(0, --chopLength);
						if (font.stringWidth(chopped) <= width) {
							tooWide = false;
						}
					}
					// Append last fit to vector of text lines
					result.addElement(chopped);
					// Reset for next line
					line.delete(0, line.length());
					words[0] = words[0].substring(chopLength);
				}
			}
		}
		// Append last fit to vector of text lines if any
		if (lastFit != null && lastFit.length() > 0) {
			// The last line built is added after the loop.
			result.addElement(lastFit);
		}
		// Convert vector to array
		lines = null;
		// Returns null, not an empty array, when no line was produced.
		if (result.size() > 0) {
			lines = new String[result.size()];
			result.copyInto(lines);
		}
		return lines;
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == UiStrings.getCommand(0)) {
			XDict.showScreen(listener);
		}
	}

	private final void updateButtons(Graphics g) {
		// When all lines fit on one page, both buttons stay disabled.
		if (lineCount <= linesPerPage) {
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			return;
		}
				
		if (top == 0) {
			upButton.setEnabled(false);
		} else {
			upButton.setEnabled(true);
		}

		if (top + linesPerPage >= lineCount) {
			downButton.setEnabled(false);
		} else {
			downButton.setEnabled(true);
		}
	}
	
	public final void keyPressed(int c) {
		if (c == XDict.keyDown) {
			scrollDown();
		} else if (c == XDict.keyUp) {
			scrollUp();
		} else if (c == XDict.keyFire) {
			XDict.showScreen(listener);
		}
	}

	/**
	 * Split given text into first word and the rest.
	 * 
	 * @param text text to split
	 * @return text split into words or <code>null</code> if no words found
	 */
	public static final String[] splitFirstWord(String text) {
		if (text == "") {
			return null;
		}
		// Trimmed here, so the rest passed back keeps its spaces until the next call.
		text = text.trim();
		int space = text.indexOf(' ', 0);
		int wordStart = 0;
		while (space == wordStart) {
			wordStart++;
			space = text.indexOf(' ', wordStart);
		}
		String[] split = new String[2];
		if (space > -1) {
			split[0] = text.substring(wordStart, space);
			split[1] = text.substring(space + 1);
		} else {
			split[0] = text.substring(wordStart);
			// The last word gets "" as its rest.
			split[1] = "";
		}
		return split;
	}

	private final void scrollDown() {
		// Moves a full page only if the next page starts inside the text: 25 lines at 11 per page
		// give tops 0, 11, 22, then stay at 22.
		if (top + linesPerPage <= (lineCount - 1)) {
			top = top + linesPerPage;
		}
		repaintCanvas();
	}

	private final void scrollUp() {
		// Scrolling up clamps at the first line.
		if (top - linesPerPage >= 0) {
			top = top - linesPerPage;
		} else {
			top = 0;
		}
		repaintCanvas();
	}

	public final void paint(Graphics g) {
		drawBackground(g);

		g.setColor(255);
		g.drawString(UiStrings.helpLabel[UiStrings.labelSet], 3, 3, Graphics.TOP
				| Graphics.LEFT);

		g.setColor(0, 0, 0);
		int drawY = 3;
		int lastLine;
		lastLine = top + linesPerPage;
		// The last page may be partial, so stop at lineCount.
		if (lastLine >= lineCount) {
			lastLine = lineCount;
		}
		for (int i = top; i < lastLine; ++i) {
			// Lines start one lineHeight below y = 3, under the title.
			drawY += lineHeight;
			g.drawString(lines[i], 3, drawY, Graphics.TOP | Graphics.LEFT);
		}

		updateButtons(g);

		super.paint(g);
	}
}
