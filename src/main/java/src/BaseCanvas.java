package src;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * A base class for Canvas subclasses that draw into an offscreen
 * image, which is copied to the screen when the canvas is painted.
 * Pointer events are passed on to the region under the pointer.
 */
public class BaseCanvas extends Canvas {
	private Timer t;
	private TimerTask timerTaskObject;

	/**
	 * Shared by every canvas; getApp returns null until setApp has been called.
	 */
	static private MIDlet app;
	private int w;
	private int h;
	private Image buffer;
	private Graphics graphics;

	protected boolean dirty = false;
	protected int flags = 0;
	public Vector regions = new Vector(2);
	long time1,time2;
	public BaseCanvas() {
		w = getWidth();
		h = getHeight();
		// The buffer is sized once at construction; later size changes are not followed.
		buffer = Image.createImage(w, h);
		graphics = buffer.getGraphics();
	}
	/**
	 * Renders the offscreen buffer to the screen and clears the
	 * dirty flag.
	 * @param g the graphic context passed in by the system
	 */
	public void paint(Graphics g) {
		try {
			g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		catch (IllegalArgumentException iae) {
			//should be OK
		}
		catch (NullPointerException npe) {
			//should be OK
		}
		// Cleared even when drawing the buffer threw.
		dirty = false;
	}
	protected void keyPressed(int keyCode) {
	}
	protected void keyReleased(int keyCode) {
	}
	protected void keyRepeated(int keyCode) {
		System.out.println("The Key is " + keyCode + "  ");
	}

	/**
	 * Edges are inclusive; where regions overlap, the one added first wins; null when none
	 * contains the point.
	 */
	private Region findRegion(int x, int y) {
		for (int i = 0; i < regions.size(); i++) {
			Region r = (Region) regions.elementAt(i);
			if (r.left <= x && r.top <= y &&
					r.right >= x && r.bottom >= y) {
				return r;
			}
		}
		return null;
	}


	protected void pointerDragged(int x, int y) {
		Region r = findRegion(x, y);
		if ( r != null) {
			// Coordinates are passed relative to the region's top-left. Example: left 10, top 20,
			// point (15, 30) gives (5, 10).
			r.onDrag(x -r.left, y -r.top);
		}
	}

	/**
	 * Final, so subclasses cannot change release handling.
	 */
	protected final void  pointerReleased(int x, int y) {
		Region r = findRegion(x, y);
		if ( r != null) {
			r.onRelease(x -r.left, y -r.top);
		}
	}

	protected void pointerPressed(int x, int y) { // pen down
		Region r = findRegion(x, y);
		if ( r != null) {
			r.onPress(x -r.left, y -r.top);
		}
	}





	/**
	 * Called when this Canvas is about to be displayed.
	 */
	public void onShow() {
	}

	/**
	 * Marks this Canvas as needing to be redrawn and requests a
	 * repaint.
	 */
	public void markDirty() {
		// Set before repaint so paint, which clears it, sees it.
		dirty = true;
		repaint();
	}

	/**
	 * Marks this Canvas as needing to be redrawn and requests a
	 * repaint.
	 */
	public void update() {
		markDirty();
	}

	/**
	 * Starts drawing into the offscreen buffer.
	 */
	public void beginPaint() {
		dirty = true;
	}

	/**
	 * Ends drawing into the offscreen buffer and has it shown.
	 */
	public void endPaint() {
		markDirty();
	}

	/**
	 * Shows what has been drawn into the offscreen buffer at once.
	 */
	public void flush() {
		markDirty();
		serviceRepaints();
	}

	/**
	 * Shows this Canvas again as it was left.
	 */
	public void resume() {
		onShow();
		markDirty();
	}

	/**
	 * Redraws this Canvas from its offscreen buffer.
	 */
	public void redraw() {
		markDirty();
	}

	/**
	 * Sets the MIDlet subclass that is creating this Canvas.
	 */
	public static void setApp(MIDlet app) {
		BaseCanvas.app = app;
	}

	/**
	 * Gets the MIDlet subclass that is creating this Canvas.
	 */
	public static MIDlet getApp() {
		return app;
	}


	/**
	 * Gets the offscreen graphics with which drawing should be
	 * performed. Drawing performed with this graphics context is
	 * seen once the canvas is repainted.
	 * @return the graphics with which to perform drawing
	 */
	public final Graphics getGraphics() {
		return graphics;
	}

	/**
	 * Returns the offscreen image buffer.
	 * @return the offscreen image
	 */
	public final Image getBuffer() {
		return buffer;
	}
}
