package src;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AboutScreen extends BaseCanvas implements CommandListener{
	/**
	 * Screen to return to; it must be a BaseCanvas or a SearchForm, or Back throws
	 * ClassCastException.
	 */
	Displayable parent;
	private static final String ICON_PATH = "/icon/xlex.png";
	private static final String TITLE = "行動字典";
	private static final String VERSION = "版本 1.0.2";
	private static final String COPYRIGHT = "Copyright(c) 2004";
	private static final String YEARS = "2003-2005";
	private static final String COMPANY = "範例軟體";
	private static final String EMPTY = "";
	private static final Command backCommand =
	new Command("返回", Command.SCREEN, 0);
	private static final Command exitCommand =
	new Command("退出", Command.SCREEN, 0);
	private static final String  VERSION_KEY = "MIDlet-Version";
	private static final String  RIGHTS = "版權所有" ;
	private static final String  URL = "http://www.dictmaker.example";
	public AboutScreen(Displayable parent) {
		this.parent = parent;
		addCommand(backCommand);
		addCommand(exitCommand);
		setCommandListener(this);
		// onShow runs before drawing, and drawing happens only here, so the content is drawn once
		// and later repaints copy the same buffer.
		onShow();
		drawContent();
		markDirty();
		Display.getDisplay(getApp()).setCurrent(this);
	}


	private void drawContent() {
		Graphics g = getGraphics();
		Font    titleFont = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_BOLD,
				Font.SIZE_LARGE);
		// All drawing sits inside the try, so if the icon fails to load nothing is drawn and the
		// buffer stays as it was created.
		try {
			Image img = Image.createImage(ICON_PATH);
			g.setColor(0);

			g.drawImage(img, 3, 15, Graphics.LEFT | Graphics.TOP);
			// Draw the copyright paragraph
			int width  = getWidth();
			Font    smallFont = g.getFont();
			drawCentered(g, width, smallFont, 60, COPYRIGHT);

			drawCentered(g, width, smallFont, 78, RIGHTS);

			drawCentered(g, width, smallFont, 96, COMPANY);

			drawCentered(g, width, smallFont, 114, URL);

			g.setFont(titleFont);
			g.drawString(TITLE, (getWidth() - titleFont.stringWidth(TITLE)) / 2, 10,
					Graphics.TOP | Graphics.LEFT);
			g.drawString(VERSION, 48, 30,
					Graphics.TOP | Graphics.LEFT);
		}
		catch (NullPointerException npe) {}
		catch (IOException e) {
			System.out.println("about form drawOutline " + e.getMessage());
		}
	}

	private void drawCentered(Graphics g,
			int    d,
			Font   f,
			int    y,
			String s) {
		// Shift binds looser than minus, so x is (d - width) / 2; for d of 176 and a 100-pixel
		// string, x is 38.
		g.drawString(s, d - f.stringWidth(s) >> 1, y, Graphics.TOP | Graphics.LEFT);
	}

	public void commandAction(Command c, Displayable d) {
		if( c == backCommand ) {
			if( parent instanceof BaseCanvas ) {
				BaseCanvas parentCan = (BaseCanvas)parent;
				parentCan.onShow();
				Display.getDisplay(getApp()).
				setCurrent(parent);
				parentCan.markDirty();
			} else{
				SearchForm sf = (SearchForm)parent;
				sf.focusInput();
			}
		} else if(c == exitCommand) {
			getApp().notifyDestroyed();
		}
	}


}
