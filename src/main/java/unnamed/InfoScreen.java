/*
 * Shows an about screen with an optional icon, title, version and fixed text lines, and returns to
 * the listener on the back command or the fire key. The version comes from the MIDlet-Version
 * property, falling back to "1.0.0"; a missing icon is simply skipped.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import src.XDict;

public final class InfoScreen extends BaseCanvas implements CommandListener, ScreenHost {
	private Image icon = null;
	private String version = null;
	private Font font = null;
	private int screenWidth = getWidth();

	public InfoScreen(ScreenHost listener) {
		super(listener);
		
		UiStrings.attachCommand(this, 0);
		setCommandListener(this);
		
		try {
			icon = Image.createImage("/res/icon/xlex.png");
		} catch (IOException e) {
		}
		version = XDict.getInstance().getAppProperty("MIDlet-Version");

		if (version == null) {
			version = "1.0.0";
		}
		XDict.showScreen(this);
	}
	
	/**
	 * Only command 2 closes the screen.
	 */
	public final void handleCommand(int command) {
		if (command == 2) {
			XDict.showScreen(listener);
		}
	}
	
	public final void commandAction(Command c, Displayable d) {
		if (c == UiStrings.getCommand(0)) {
			XDict.showScreen(listener);
		}
	}

	/**
	 * Centers text across the whole screen width but never left of x, so the title clears the
	 * icon; for example a 100-pixel string on a 176-pixel screen starts at 38 unless x is larger.
	 * It measures with the font field, which paint must set first.
	 */
	private final void drawCentered(Graphics g, int x, int y, String text) {
		int centerX = (screenWidth - font.stringWidth(text)) / 2;
		if (centerX < x) {
			centerX = x;
		}
		g.drawString(text, centerX, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void keyPressed(int c) {
		if (c == XDict.keyFire) {
			XDict.showScreen(listener);
		}
	}

	public final void paint(Graphics g) {
		drawBackground(g);
		
		if (icon != null) {
			g.drawImage(icon, 3, 15, Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(0, 0, 0);
		// The font is kept in the field because drawCentered measures with it; the large bold font
		// serves the title and version, the small plain one the remaining lines.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		g.setFont(font);

		int x = 0;
		if (icon != null) {
			x = icon.getWidth() + 5;
		}
		drawCentered(g, x, 10, UiStrings.appTitle[UiStrings.labelSet]);
		drawCentered(g, x, 30, UiStrings.versionPrefix[UiStrings.labelSet] + version);

		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		g.setFont(font);
		drawCentered(g, 0, 60, UiStrings.copyrightText[UiStrings.labelSet]);
		drawCentered(g, 0, 78, UiStrings.vendorName[UiStrings.labelSet]);
		drawCentered(g, 0, 96, UiStrings.rightsText[UiStrings.labelSet]);
		drawCentered(g, 0, 114, UiStrings.vendorUrl[UiStrings.labelSet]);
		super.paint(g);
	}
}
