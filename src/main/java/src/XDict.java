/*
 * Serves as the MIDlet entry point and a static hub that every screen change goes through. The
 * constructor shows a loading screen, then builds the dictionary canvas and the search controller.
 * startApp finishes setup once by focusing the input. Static helpers reach this instance through
 * BaseCanvas and forward to Display.
 */
package src;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;

import unnamed.AppData;
import unnamed.LoadingScreen;

public class XDict extends MIDlet {
    public static final boolean enabled = true;
	public static BaseCanvas screen;
	public static SearchForm mainController;
	public static Display display;
	public static LoadingScreen mainScreen;
	public static AppData appData;
	/**
	 * The key-code constants are all negative.
	 */
	public static final int keyUp = -1;
	public static final int keyDown = -2;
	public static final int keyLeft = -3;
	public static final int keyRight = -4;
	public static final int keyFire = -5;
	public static final int keyBackspace = -8;
	private static boolean started = false;

	public XDict() {
		// getInstance casts BaseCanvas.getApp() back to XDict, so this must run before showScreen
		// below.
		BaseCanvas.setApp(this);
		// The loading screen shows the progress of the dictionary's tables while they load.
		mainScreen = new LoadingScreen();
		showScreen(mainScreen);
		screen = new DictionaryCanvas();
		mainController = new SearchForm(screen, "");
	}

	public static XDict getInstance() {
		return (XDict) BaseCanvas.getApp();
	}

	/**
	 * Shows a screen; every screen passed is a Displayable.
	 */
	public static void showScreen(Object screen) {
		Display.getDisplay(getInstance()).setCurrent((Displayable) screen);
	}

	public static void showAlert(Alert alert, Displayable next) {
		Display.getDisplay(getInstance()).setCurrent(alert, next);
	}

	public static void showCurrentItem(Item item) {
		Display.getDisplay(getInstance()).setCurrentItem(item);
	}

	public static void exitApp() {
		getInstance().notifyDestroyed();
	}

	@Override
	public void startApp() {
		// The platform may call startApp again after a pause; the flag limits display setup and
		// input focus to the first call.
		if (started) {
			return;
		}
		started = true;
		
		display = Display.getDisplay(this);
		mainController.focusInput();
	}
	
	@Override
	public void pauseApp() {}
	
	@Override
	public void destroyApp(boolean unconditional) {}
}
