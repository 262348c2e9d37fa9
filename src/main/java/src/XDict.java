package src;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class XDict extends MIDlet {
    public static final boolean enabled = true;
	public static BaseCanvas screen;
	public static SearchForm mainController;
	public static Display display;
	private static boolean started = false;

	public XDict() {
		BaseCanvas.lastTapPosition(this);
		screen = new DictionaryCanvas();
		mainController = new SearchForm(screen, "");
	}

	@Override
	public void startApp() {
		// startApp runs again after every resume; this guard keeps focusing the input to the first
		// start only.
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
