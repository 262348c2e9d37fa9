/*
 * Displays one parsed entry: a header band with the shared entry's heading, then a scrolling area
 * of laid-out lines taken from a DefinitionLayout, with up and down buttons in a 23-pixel column
 * on the right. loadText parses the text and shows the screen. Each paint draws the header first,
 * which sets the shared contentTop used by drawContent and by findItemAt for pointer hits. Keys,
 * buttons and taps change document.scrollPos and document.cursor. Opening the selected line hands
 * its text to listener, while having no selection opens the menu. Commands add the heading to
 * bookmark list 0, open help, info or the menu, or exit.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import src.XDict;

public final class ReaderScreen extends BaseCanvas implements CommandListener, ScreenHost
{
	public DefinitionLayout document;
	/**
	 * Top of the content area in pixels. drawHeader writes it on each paint and drawContent and
	 * findItemAt read it, so the header must be drawn first.
	 */
	private static int contentTop;

	private ButtonWidget upButton;
	private ButtonWidget downButton;

	public ReaderScreen(ScreenHost host)
	{
		super(host);

		int width = getWidth();
		// The bottom 14 pixels are kept free of content.
		int height = getHeight() - 14;
		int padding = 0;

		// The text width leaves 2 pixels of left indent plus the 23-pixel button column: a
		// 240-pixel screen gives 215.
		document = new DefinitionLayout(width - 2 - 20 - 3, height - padding - padding);

		int titleHeight = Font.getDefaultFont().getHeight();
		// The up button sits one font line plus 5 pixels below the top, and the down button ends
		// at the bottom of the content height; both are 20 pixels tall and start disabled until
		// drawContent checks the scroll position.
		int buttonTop = titleHeight + 5;
		upButton = new ButtonWidget(width - 20 - 3, buttonTop, width, buttonTop + 20, this, 0);
		upButton.setEnabled(false);
		addWidget(upButton);

		int bottomTop = height - padding - 20;
		downButton = new ButtonWidget(width - 20 - 3, bottomTop, width, bottomTop + 20, this, 1);
		downButton.setEnabled(false);
		addWidget(downButton);

		UiStrings.attachCommand(this, 10);
		UiStrings.attachCommand(this, 0);
		UiStrings.attachCommand(this, 4);
		UiStrings.attachCommand(this, 5);
		UiStrings.attachCommand(this, 6);

		setCommandListener(this);
	}

	public final void handleCommand(int command)
	{
		switch (command)
		{
		// Codes 0 and 1 scroll one step and repaint, 2 opens the menu, and other codes are
		// ignored.
		case 0:
			document.scrollUp();
			repaintCanvas();
			return;
		case 1:
			document.scrollDown();
			repaintCanvas();
			return;
		case 2:
			showMenu();
			return;
		}
	}

	/**
	 * Bound to the right key in keyReleased.
	 */
	private final void selectNext()
	{
		document.selectNext();
		repaintCanvas();
	}

	private final void selectPrevious()
	{
		document.selectPrevious();
		repaintCanvas();
	}

	private final void openSelected()
	{
		// A cursor of -1 means no line is selected, so fire opens the menu instead.
		if (document.cursor == -1)
		{
			showMenu();
		}
		else
		{
			Vector items = document.items;
			TextLine line = (TextLine)items.elementAt(document.cursor);
			listener.setText(line.text);
		}
	}

	public final void loadText(String text)
	{
		document.parseEntry(text);
		XDict.showScreen(this);
	}

	public final void drawContent(Graphics graphics)
	{
		int scrollPos = document.scrollPos;
		int step = document.getScrollStep();
		// Visible rows run from scrollPos up to but not including limit; scrollPos 4 with a step
		// of 10 covers rows 4 to 13.
		int limit = scrollPos + step;

		int cursor = document.cursor;

		graphics.setColor(0xFFFFFF);

		int screenWidth = getWidth();
		// The clear and the clip stop 23 pixels short of the right edge, leaving the button column
		// untouched.
		int clipWidth = screenWidth - 23;

		graphics.setClip(0, contentTop, clipWidth, getHeight() - contentTop);
		graphics.fillRect(0, contentTop, clipWidth, getHeight() - contentTop);

		if (scrollPos == 0) upButton.setEnabled(false); else upButton.setEnabled(true);
		// Down stays enabled until the window's end passes maxScroll.
		if (limit > document.maxScroll) downButton.setEnabled(false); else downButton.setEnabled(true);

		// The clip height is the step in rows times the line height, so a line reaching past limit
		// is cut off.
		graphics.setClip(0, contentTop, clipWidth, step * document.getLineHeight());
        graphics.setColor(0);

		Vector items = document.items;
		int firstVisible = -1;

		// Lines are drawn in coordinates relative to the content area, shifted 2 pixels right; the
		// translate is undone after the loop.
		graphics.translate(2, contentTop);

		int index = 0;
		while (index < items.size())
		{
			TextLine line = (TextLine)items.elementAt(index);

			int startRow = line.startRow;
			int endRow = line.endRow;

			// Lines must be ordered by row. Lines ending above the window are skipped, and the
			// first line both starting and ending at or past limit ends the scan.
			if (endRow < scrollPos)
			{
				// above the visible area
			}
			else if (startRow >= limit && endRow >= limit)
			{
				break;
			}
			else
			{
				if (firstVisible == -1)
				{
					firstVisible = index;
				}

				boolean selected = cursor == index;

				if (line.kind == 3)
				{
					// Phonetic lines are drawn only when their first row is in view, never partly.
					if (scrollPos <= line.startRow)
					{
						PhoneticRenderer.drawPhonetic(graphics, line.text, line.x, line.startRow - scrollPos, 0, getWidth());
					}
				}
				else if (line.kind == 1)
				{
					drawWrappedLine(graphics, line, 0, selected);
				}
				else if (line.kind == 2)
				{
					drawLabel(graphics, line);
				}
			}

			index++;
		}

		// Records the first line drawn and index - 1: either the line before the one that ended
		// the scan, or the last line. firstVisible stays -1 if no line reached the window, and
		// findItemAt stops at the recorded end.
		document.setWindow(firstVisible, index - 1);

		graphics.translate(-2, -contentTop);

		repaintCanvas();
	}

	public final void showMenu()
	{
		listener.show();
		listener.setText((String) null);
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == UiStrings.getCommand(10))
		{
			Alert alert = null;
			// For a full list, a confirmation alert offers commands 11 and 1 instead of adding.
			// isFull is checked again below, so while the list stays full nothing is added here.
			if (XDict.appData.isFull(0))
			{
				alert = new Alert(UiStrings.bookmarkLabel[UiStrings.labelSet], UiStrings.bookmarkFullMessage[UiStrings.labelSet], null, AlertType.CONFIRMATION);
				UiStrings.attachCommand(alert, 11);
				UiStrings.attachCommand(alert, 1);
				alert.setCommandListener(this);
				try
				{
					XDict.showScreen(alert);
				}
				catch (Throwable t)
				{
				}
			}

			if (!XDict.appData.isFull(0))
			{
				// Stores the heading text in list 0, and an alert reports it.
				XDict.appData.addEntry(0, document.getSharedEntry().text);
				alert = new Alert(UiStrings.bookmarkLabel[UiStrings.labelSet], UiStrings.addedMessage[UiStrings.labelSet], null, AlertType.ALARM);
				alert.setCommandListener(this);
				XDict.showScreen(alert);
			}

			return;
		}

		// Dismissing an alert returns to this screen.
		if (command == Alert.DISMISS_COMMAND)
		{
			XDict.showScreen(this);
			return;
		}

		if (command == UiStrings.getCommand(1))
		{
			// In this code, command 1 is attached only to the full-list confirmation; it adds the
			// heading without checking isFull again.
			XDict.appData.addEntry(0, document.getSharedEntry().text);
			Alert alert = new Alert(
				UiStrings.bookmarkLabel[UiStrings.labelSet],
				UiStrings.addedMessage[UiStrings.labelSet],
				null,
				AlertType.ALARM
			);
			alert.setCommandListener(this);
			XDict.showAlert(alert, this);
			return;
		}

		if (command == UiStrings.getCommand(11))
		{
			XDict.showScreen(this);
			return;
		}

		if (command == UiStrings.getCommand(0))
		{
			showMenu();
			return;
		}

		if (command == UiStrings.getCommand(4))
		{
			XDict.showScreen(new HelpTextScreen(this, 1));
			return;
		}

		if (command == UiStrings.getCommand(5))
		{
			XDict.showScreen(new InfoScreen(this));
			return;
		}

		if (command == UiStrings.getCommand(6))
		{
			XDict.exitApp();
		}
	}

	/**
	 * Draws a kind 1 line from its startRow, wrapping at word boundaries within document.width,
	 * with its optional number prefix, colour and underline. Rows above scrollPos get no text.
	 * wrapIndent is the x for continuation rows when the line does not already start there.
	 */
	private final void drawWrappedLine(Graphics graphics, TextLine line, int wrapIndent, boolean selected)
	{
		String text = line.text;
		int length = text.length();

		boolean shouldUnderline = false;

		byte number = line.number;

		int lineHeight = document.getLineHeight();
		int maxWidth = document.width;
		int scrollPos = document.scrollPos;
		int currentRow = line.startRow;

		int cursorX;
		int prevPartIndex = 0;

		Font defaultFont = Font.getDefaultFont();

		// Selected lines and links get their own colours and an underline; other text is black.
		if (selected)
		{
			graphics.setColor(0xFF00C0);
			shouldUnderline = true;
		}
		else if (line.isLink)
		{
			graphics.setColor(0xFF);
			shouldUnderline = true;
		}
		else
		{
			graphics.setColor(0);
		}

		// The number and its dot are drawn only when it is neither 0 nor -1. Unnumbered text gets
		// no offset, as DefinitionLayout lays it out.
		int indentWidth = 0;
		if (number != 0 && number != -1)
		{
			indentWidth = defaultFont.stringWidth(number + ".");
			graphics.drawString(line.number + ".", line.x, (line.startRow - scrollPos) * lineHeight, Graphics.TOP | Graphics.LEFT);
		}

		int textX = indentWidth + line.x;
		cursorX = textX;

		int index = 0;
		int lastBreakOpportunity = 0;
		boolean hasText = false;

		for (index = 0; index < length; index++)
		{
			char ch = text.charAt(index);
			int charWidth = defaultFont.charWidth(ch);

			// Ends the row on any character that would reach 2 pixels short of maxWidth.
			if (cursorX + charWidth >= maxWidth - 2)
			{
				if (line.x != wrapIndent)
				{
					cursorX = wrapIndent;
				}
				else
				{
					cursorX = textX;
				}

				// restart after the last non-letter character, or cut a word wider than a row
				if (lastBreakOpportunity == prevPartIndex && currentRow != line.startRow)
				{
					lastBreakOpportunity = index;
				}
				// The row ends at lastBreakOpportunity, the index just after the last character
				// that is not an ASCII letter. In "take care of", overflowing at index 7 cuts
				// after the space at 4: it draws "take " and starts the next part at 5. On the
				// first row with no such character yet, the part is empty and the whole text
				// starts on the next row.
				index = lastBreakOpportunity;
				int endIndex = index;

				if (currentRow - scrollPos >= 0)
				{
					graphics.drawSubstring(text, prevPartIndex, endIndex - prevPartIndex, textX, (currentRow - scrollPos) * lineHeight, Graphics.TOP | Graphics.LEFT);
				}

				if (shouldUnderline)
				{
					graphics.drawLine(textX, (currentRow - scrollPos + 1) * lineHeight - 2, textX + defaultFont.substringWidth(text, prevPartIndex, endIndex - prevPartIndex), (currentRow - scrollPos + 1) * lineHeight - 2);
				}

				if (currentRow == line.startRow)
				{
					maxWidth = maxWidth - textX;
				}

				currentRow++;
				prevPartIndex = endIndex;
				hasText = true;
				continue;
			}

			hasText = true;
			cursorX += charWidth;

			// Any character other than a to z or A to Z, including digits and spaces, allows a
			// break right after it.
			if (ch < 'a' || ch > 'z')
			{
				if (ch < 'A' || ch > 'Z')
				{
					lastBreakOpportunity = index + 1;
				}
			}
		}

		// Draws the remainder after the last wrap on the current row; empty text draws nothing.
		if (hasText)
		{
			graphics.drawSubstring(text, prevPartIndex, length - prevPartIndex, textX, (currentRow - scrollPos) * lineHeight, Graphics.TOP | Graphics.LEFT);

			if (shouldUnderline)
			{
				int endX = textX + defaultFont.substringWidth(text, prevPartIndex, length - prevPartIndex);
				graphics.drawLine(textX, (currentRow - scrollPos + 1) * lineHeight - 2, endX, (currentRow - scrollPos + 1) * lineHeight - 2);
			}
		}
	}

	/**
	 * Draws a kind 2 line unwrapped, at x 0 of its first row, in its own colour.
	 */
	private final void drawLabel(Graphics graphics, TextLine line)
	{
		String text = line.text;
		byte startRow = line.startRow;
		int scrollPos = document.scrollPos;
		int lineHeight = document.getLineHeight();

		graphics.setColor(0xFF0000);
		graphics.drawString(text, 0, (startRow - scrollPos) * lineHeight, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Returns the index of a link line whose box contains the point, or -1. Lines of other
	 * kinds are skipped. The scan stops at windowEnd, at a line reaching limit, or once y is above
	 * a line's top.
	 */
	private final int findItemAt(int x, int y)
	{
		int result = -1;
		Vector items = document.items;
		int step = document.getScrollStep();
		int scrollPos = document.scrollPos;
		int limit = scrollPos + step;

		int lineHeight = document.getLineHeight();

		for (int index = 0; index < items.size(); index++)
		{
			if (index > document.windowEnd)
			{
				return result;
			}

			TextLine line = (TextLine)items.elementAt(index);

			if (line == null)
			{
				return result;
			}

			int startRow = line.startRow;
			int endRow = line.endRow;

			if (startRow >= limit || endRow >= limit)
			{
				return result;
			}

			if (line.kind != 1)
			{
				continue;
			}

			if (line.isLink)
			{
				short left = line.x;
				// Converts rows to screen y by adding contentTop: scrollPos 3, row 5, lineHeight
				// 13 and contentTop 26 give top 2 * 13 + 26 = 52, and bottom 65 for endRow 5. x is
				// compared without the 2-pixel shift used when drawing.
				int top = (line.startRow - scrollPos) * lineHeight + contentTop;
				short right = line.endX;
				int bottom = (line.endRow - scrollPos + 1) * lineHeight + contentTop;

				if (y < top)
				{
					return result;
				}

				if (left <= x && right >= x && bottom >= y)
				{
					return index;
				}
			}
		}

		return result;
	}

	public final void keyReleased(int key)
	{
		// Fire opens the selected line or the menu, left and right move the selection, and up and
		// down scroll and repaint.
		if (key == XDict.keyFire)
		{
			openSelected();
			return;
		}

		if (key == XDict.keyLeft)
		{
			selectPrevious();
			return;
		}

		if (key == XDict.keyRight)
		{
			selectNext();
			return;
		}

		if (key == XDict.keyDown)
		{
			document.scrollDown();
			repaintCanvas();
			return;
		}

		if (key == XDict.keyUp)
		{
			document.scrollUp();
			repaintCanvas();
			return;
		}
	}

	public final void paint(Graphics graphics)
	{
		// Order matters: drawHeader sets contentTop for drawContent, and the base class paints
		// last, over the content.
		drawBackground(graphics);
		drawHeader(graphics);

		graphics.setClip(0, 0, getWidth(), getHeight());

		drawContent(graphics);

		super.paint(graphics);
	}

	public final void pointerDragged(int x, int y)
	{
		// Pressing or dragging over a link only moves the cursor; no repaint is requested here.
		int index = findItemAt(x, y);
		if (index != -1 && index != document.cursor)
		{
			document.cursor = index;
		}

		super.pointerDragged(x, y);
	}

	public final void pointerPressed(int x, int y)
	{
		int index = findItemAt(x, y);
		if (index != -1 && index != document.cursor)
		{
			document.cursor = index;
		}

		super.pointerPressed(x, y);
	}

	public final void pointerReleased(int x, int y)
	{
		// Releasing over a link selects and opens it; elsewhere the event only goes on to the base
		// class.
		int index = findItemAt(x, y);
		if (index != -1)
		{
			document.cursor = index;
			openSelected();
		}

		super.pointerReleased(x, y);
	}

	public final void drawHeader(Graphics graphics)
	{
		TextLine heading = document.getSharedEntry();
		int maxWidth = document.width;
		int lineHeight = document.getLineHeight();

		Font defaultFont = Font.getDefaultFont();

		// Scales the heading's rows by the font height: rows 0 to 1 with a 12-pixel font give a
		// band 24 pixels high and contentTop 24.
		int top = heading.startRow * defaultFont.getHeight();
		int bottom = heading.endRow * defaultFont.getHeight();

		contentTop = bottom + defaultFont.getHeight();

		graphics.setColor(0xFF);
		graphics.fillRect(0, 0, getWidth() - 1, bottom + defaultFont.getHeight());

		graphics.setColor(0xFFFFFF);

		// A single-row heading is drawn at x 2, y 0 without wrapping.
		if (top == bottom)
		{
			graphics.drawString(heading.text, 2, 0, Graphics.TOP | Graphics.LEFT);
			return;
		}

		String text = heading.text;
		int length = text.length();
		int cursorX = heading.x;
		int cursorY = top;
		int index = 0;
		int prevPartIndex = 0;
		int charWidth;

		while (true)
		{
			if (index < length)
			{
				charWidth = defaultFont.charWidth(text.charAt(index));
				// Multi-row headings break at any character, not at word boundaries. The
				// overflowing character starts the next row, so cursorX restarts at its width.
				if (cursorX + charWidth >= maxWidth - 2)
				{
					graphics.drawSubstring(heading.text, prevPartIndex, index - prevPartIndex, heading.x, cursorY * lineHeight, Graphics.TOP | Graphics.LEFT);
					prevPartIndex = index;
					cursorY++;
					cursorX = charWidth;
				}
				else
				{
					cursorX += charWidth;
				}

				index++;
				continue;
			}
			else if (prevPartIndex != index)
			{
				break;
			}

			return;
		}

		graphics.drawSubstring(heading.text, prevPartIndex, index - prevPartIndex, heading.x, cursorY * lineHeight, Graphics.TOP | Graphics.LEFT);
	}
}
