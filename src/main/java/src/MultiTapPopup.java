/*
 * Multi-tap character entry shown as a popup over the owner canvas, passing committed characters
 * to a SearchField. Keys 0 and 2 to 9 pick a character set. Pressing the same key again cycles
 * through that set, while a different key first commits the pending character. The pixels under
 * the popup are copied into backgroundImage before it appears, and committing or deleting draws
 * them back. onKeyTimeout schedules CommitTask and key 1 schedules DeleteTask, each 500 ms later
 * on one lazily created Timer.
 */
package src;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MultiTapPopup extends Region {

	/**
	 * 輸入字元有效狀態
	 */
	private boolean active;
	private int currentKey;
	private int charIndex;
	private static final String CHARS_ABC = "abcABC";
	private static final String CHARS_DEF = "defDEF";
	private static final String CHARS_GHI = "ghiGHI";
	private static final String CHARS_JKL = "jklJKL";
	private static final String CHARS_MNO = "mnoMNO";
	private static final String CHARS_PQRS = "pqrsPQRS";
	private static final String CHARS_TUV = "tuvTUV";
	private static final String CHARS_WXYZ = "wxyzWXYZ";
	private static final String CHARS_PUNCT = " \',-_";

	private int textX;
	private int textY;
	private int textRight;
	private int textBottom;

	private static int charSpacing = 8;
	private static int padding = 8;

	private Timer timer;
	CommitTask commitTask;
	DeleteTask longPressTask;
	SearchField listener;
	Image backgroundImage;

	/**
	 * 建構函式
	 * 
	 * @param left
	 *            左邊界X座標
	 * @param top
	 *            上邊界Y座標
	 * @param right
	 *            右邊界X座標
	 * @param bottom
	 *            下邊界Y座標
	 * @param owner
	 *            所屬之畫面
	 * @param listener
	 *            監聽器
	 */
	public MultiTapPopup(int left, int top, int right, int bottom,
			BaseCanvas owner, SearchField listener) {
		super(left, top, right, bottom, owner);
		this.listener = listener;

		int fontHeight = Font.getDefaultFont().getHeight();

		textX = left + 1;
		textY = top + 1;
		textRight = right - 1;
		textBottom = textY + fontHeight;
		active = false;
	}

	/**
	 * 還原背景影像並通知監聽器刪除字元
	 */
	public void deleteLast() {
		// Only a popup that is showing gets erased; the listener loses its last character in every
		// case.
		if (backgroundImage != null) {
			active = false;
			owner.getGraphics().drawImage(backgroundImage, left, top,
					Graphics.TOP | Graphics.LEFT);
			backgroundImage = null;
		}
		listener.deleteChar();
		listener.activate();
	}

	/**
	 * 保存目前所選字元至主顯示畫面文字區塊。
	 */
	public void commitChar() {
		active = false;
		Graphics gc = owner.getGraphics();
		// Needs the image saved when the popup opened; e.g. key 2 pressed three times leaves
		// charIndex 2 and appends 'c'.
		gc.drawImage(backgroundImage, left, top, Graphics.TOP | Graphics.LEFT);
		owner.flush();
		backgroundImage = null;
		String chars = getCharSet();
		listener.appendChar(chars.charAt(charIndex));
	}

	/**
	 * 儲存主顯示畫面的背景影像至互動區塊背景畫布
	 */
	private void saveBackground() {
		if (backgroundImage != null) {
			backgroundImage = null; // erase the old image
		}
		owner.beginPaint();
		// The copy is one pixel larger than right - left and bottom - top, and it uses the width
		// just set from measureCurrent, so it covers the whole popup including its border.
		backgroundImage = Image.createImage(this.right - this.left + 1,
				this.bottom - this.top + 1);
		Graphics gc = backgroundImage.getGraphics();
		gc.drawImage(owner.getBuffer(), -this.left, -this.top,
				Graphics.TOP | Graphics.LEFT);
		owner.endPaint();
	}

	private void resetState() {
	}

	protected void onKeyPress(int key) {
		if (longPressTask != null) {
			longPressTask.cancel();
			longPressTask = null;
		}
		switch (key) {
		case '0':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			// A different digit commits the pending character first; this clears active, so the
			// new key opens a fresh popup below.
			if (key != currentKey) {
				if (active) {
					commitChar();
				}
			}
			if (!active) {
				active = true;
				currentKey = key;
				charIndex = 0;
				// The popup width is fitted to the new set before the background under it is
				// saved.
				this.right = this.left + measureCurrent();
				saveBackground();
			} else if (key == currentKey) {
				advanceCharIndex();
			}
			activate();
			if (timer == null) {
				timer = new Timer();
			}
			// A repeated press cancels the pending commit; only onKeyTimeout schedules a new one.
			if (commitTask != null) {
				commitTask.cancel();
				commitTask = null;
			}
			break;
		case '1':
			if (timer == null) {
				timer = new Timer();
			}
			// Deletion waits 500 ms; any key press or onKeyTimeout before then cancels it.
			longPressTask = new DeleteTask(this);
			timer.schedule(longPressTask, 500L);
			break;
		}
	}

	public void onKeyTimeout(int key) {
		if (longPressTask != null) {
			longPressTask.cancel();
			longPressTask = null;
		}
		switch (key) {
		default:
			commitTask = new CommitTask(this);
			// Every key, 1 included, schedules a commit of the current character after 500 ms;
			// timer must already exist from onKeyPress.
			timer.schedule(commitTask, 500L);
		}
	}

	/**
	 * 計算目前輸入字串長度
	 */
	private int measureCurrent() {
		Font font = Font.getDefaultFont();
		String chars = getCharSet();
		// Each character has charSpacing on both sides, e.g. abcABC has 7 gaps of 8 px, 56 px plus
		// its text width.
		return font.stringWidth(chars) + charSpacing * (chars.length() + 1);
	}

	/**
	 * 顯示控制項
	 */
	public void activate() {
		owner.beginPaint();
		Font font = Font.getDefaultFont();
		int charY = textY + 4;
		Graphics gc = owner.getGraphics();

		// draw background
		gc.setColor(0xffffc0);
		gc.fillRect(left, top, right - left, bottom - top);
		gc.setColor(0);
		gc.drawRect(left, top, right - left, bottom - top);

		String chars = getCharSet();
		gc.setColor(0xa0a0a0);
		int x = textX + charSpacing;
		for (int i = 0; i < chars.length(); i++) {
			gc.drawChar(chars.charAt(i), x, charY, Graphics.TOP | Graphics.LEFT);
			x += font.charWidth(chars.charAt(i)) + charSpacing;
		}
		gc.setColor(0xffff00);
		String currentChars = getCharSet();
		// The highlight starts half a spacing before the selected character's grey copy and is one
		// spacing wider, e.g. charIndex 0 spans textX + 4 to textX + 12 + its width.
		int cursorX = textX
				+ font.substringWidth(currentChars, 0, charIndex) + charSpacing
				/ 2 + charSpacing * charIndex;
		gc.fillRect(cursorX, top + 2,
				font.charWidth(currentChars.charAt(charIndex)) + charSpacing,
				bottom - top - 3);
		gc.setColor(0xff);
		gc.drawChar(currentChars.charAt(charIndex), cursorX + 3, charY,
				Graphics.TOP | Graphics.LEFT);
		owner.endPaint();
	}

	/**
	 * Get the character set corresponding to the current keypress.
	 */
	private String getCharSet() {
		switch (currentKey) {
		case '0':
			return CHARS_PUNCT;
		case '2':
			return CHARS_ABC;
		case '3':
			return CHARS_DEF;
		case '4':
			return CHARS_GHI;
		case '5':
			return CHARS_JKL;
		case '6':
			return CHARS_MNO;
		case '7':
			return CHARS_PQRS;
		case '8':
			return CHARS_TUV;
		case '9':
			return CHARS_WXYZ;
		default:
			// Any other key, including the initial int currentKey of 0, gives null, so readers of
			// the set work only after a digit key is taken.
			return null;
		}
	}

	/**
	 * 取出下一個字串元
	 */
	private void advanceCharIndex() {
		String chars = getCharSet();
		// Wraps to the first character, e.g. the 8-character pqrsPQRS goes from index 7 back to 0.
		charIndex++;
		if (charIndex >= chars.length()) {
			charIndex = 0;
		}
	}
}
