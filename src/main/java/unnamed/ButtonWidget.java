/*
 * Image button whose mode picks both its icon and the command it sends. A press inside marks it
 * pressed, dragging tracks whether the pointer stays inside, and a release inside calls the
 * owner's handleCommand with the mode. All buttons share one icon strip, loaded by the first
 * constructor.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ButtonWidget extends Widget {

	private int mode;

	public ButtonWidget(int left, int top,
			int right, int bottom, ScreenHost listener,
			int mode) {
		super(left, top, right, bottom, listener);

		this.mode = mode;
		if (buttonImage == null) {
			try {
				buttonImage = Image.createImage("/res/icon/button.png");
			} catch (IOException e) {
			}
		}
	}

	public final void paint(Graphics g) {
		switch (mode) {
		case 0:
		case 1:
			// Modes 0 and 1 use a 20x20 cell and mode 2 a 40x20 one; a disabled button is blanked
			// white and shows no icon.
			g.setClip(left, top,
					20, 20);
			if (!enabled) {
				g.setColor(0x00FFFFFF);
				g.fillRect(left, top,
						20, 20);
				return;
			}
			break;
		case 2:
			g.setClip(left, top,
					40,
					20);
			if (!enabled) {
				g.setColor(0x00FFFFFF);
				g.fillRect(left, top,
						40,
						20);
				return;
			}
			break;
		}

		// icons lie side by side in one image, the pressed ones four places further
		int baseIndex = 0;
		if (pressed)
			baseIndex = 4;
		// The strip is shifted left so the wanted cell falls in the clip: mode 1 pressed shifts it
		// by 20 * (1 + 4) = 100 pixels.
		g.drawImage(buttonImage, left - 20
				* (mode + baseIndex), top, Graphics.TOP | Graphics.LEFT);
	}

	public final void pointerPressed(int x, int y) {
		if (enabled == false)
			return;

		if (contains(x, y)) {
			if (pressed == false)
				pressed = true;
		}
	}

	public final void pointerDragged(int x, int y) {
		if (enabled == false)
			return;

		if (contains(x, y)) {
			if (pressed == false)
				pressed = true;
		} else if (pressed)
			pressed = false;
	}

	public final void pointerReleased(int x, int y) {
		if (enabled == false)
			return;

		if (contains(x, y))
			owner.handleCommand(mode);
		// Pressed is cleared on every release, so releasing outside ends the press without a
		// command.
		pressed = false;
	}

	public final void setEnabled(boolean state) {
		if (enabled == state)
			return;

		enabled = state;
		pressed = false;
	}

	private static Image buttonImage;
	private boolean pressed = false;
	private boolean enabled = true;
}
