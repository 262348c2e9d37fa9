package src;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Provides the search text field.
 */
class SearchField extends Region {

	public String text;

	private int textLength; // length of input text.

	private Timer timer;

	private TimerTask timerTask;

	private int lineHeight;

	private int textX, textY;

	private int width, textBottom;

	private MultiTapPopup popup;

	private boolean changed;

	private Refreshable listener;

	private int sampleIndex = 0;

	/**
	 * cycleSample steps through these in order and starts over after the last one.
	 */
	private String[] samples = { "\u4e00\u4e00", "\u4e00\u56de\u4e8b",
			"\u4e00\u592b\u591a\u59bb", "\u4e00\u5f8b", "\u4e03\u5341",
			"\u9f3b\u708e", "\u9f4a\u8db3\u8df3", "\u9f8d\u982d", "\u9f9c",
			"\u9f13\u52f5" };

	public SearchField(int left, int top, int right, int bottom,
			BaseCanvas owner, String entryText) {
		super(left, top, right, bottom, owner);
		text = entryText;
		textLength = text.length();

		lineHeight = Font.getDefaultFont().getHeight();

		textX = left;
		textY = top;
		width = right;
		textBottom = textY + lineHeight;
		listener = (Refreshable) owner;
		int offset = 0;
		// keep the input popup inside the screen
		int popupRight = left + 126;
		if (popupRight >= owner.getWidth()) {
			offset = popupRight - owner.getWidth() + 1;
		}
		if (left - offset < 0) {
			offset = left;
		}
		popup = new MultiTapPopup(left - offset, bottom + 1,
				popupRight - offset, bottom + lineHeight
						+ 8, owner, this);
	}

	public void onPress(int x, int y) {
	}

	// draws a dotted underline to mark the text area as active.
	public void drawCursor() {

		// g gets the appropriate Graphics to draw on
		Graphics g = owner.getGraphics();

		int oldStrokeStyle = g.getStrokeStyle();
		g.setStrokeStyle(Graphics.DOTTED);
		owner.beginPaint();
		g.drawLine(left, bottom, right, bottom);
		g.setStrokeStyle(oldStrokeStyle);
		owner.endPaint();
	}

	// draws the user's letters in the candidate panel
	public void activate() {
		Graphics g = owner.getGraphics();
		int oldColor = g.getColor();
		g.setColor(255, 255, 255);
		// The fill stops 5 px above bottom, so the dotted underline from drawCursor is not painted
		// over.
		g.fillRect(left, top, right - left, bottom - top - 5);
		g.setColor(oldColor);
		owner.beginPaint();

		g.drawString(text, textX, textY, Graphics.TOP | Graphics.LEFT);

		owner.endPaint();

	}

	// Removes the last letter from the text and notifies the listener
	public void deleteChar() {
		// Stays true until the next key press clears it, so isChanged reports a deletion.
		changed = true;

		StringBuffer sb = new StringBuffer(text);
		// Throws StringIndexOutOfBoundsException when the text is empty.
		sb.deleteCharAt(sb.length() - 1);
		text = sb.toString();
		listener.refresh();
	}

	// Appends last entered letter to the text and redraws the panel
	public void appendChar(char ch) {
		text = new StringBuffer().append(text).append(ch).toString();
		activate();
		listener.refresh();
	}

	// Sets the text, trimmed
	public void setText(String s) {
		// Does not repaint or notify the listener; activate must be called to show the new text.
		text = s.trim();
	}

	// cycles through the sample strings
	void cycleSample() {
		
		text = samples[sampleIndex];
		sampleIndex++;
		if (sampleIndex >= samples.length)
			sampleIndex = 0;
		activate();
		listener.refresh();
	}

	public String getText() {
		return text;
	}

	public boolean isChanged() {
		return changed;
	}
	
	public void onKeyPressed(int keyCode) {

		changed = false;
		switch (keyCode) {
		case Canvas.KEY_NUM0:
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM5:
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM8:
		case Canvas.KEY_NUM9: {
			// Digit presses and releases both go to the multi-tap popup; all other keys are ignored
			// here.
			popup.onKeyPress(keyCode);
			break;
		}

		default:
			break;
		}
	}

	public void onKeyReleased(int keyCode) {

		switch (keyCode) {
		case Canvas.KEY_NUM0:
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM5:
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM8:
		case Canvas.KEY_NUM9: {
			popup.onKeyTimeout(keyCode);
			changed = false;
			break;
		}
		default:
			break;
		}
	}
	
	public boolean isFocusable() {
		return true;
	}
}
