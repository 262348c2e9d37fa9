/*
 * Canvas base that keeps an ordered list of widgets and passes each pointer press, drag and
 * release to every one of them before asking for a repaint, while paint draws them in the same
 * order. The key and command hooks do nothing here, and the text, cursor and item-building methods
 * are empty or return null.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class BaseCanvas extends Canvas {

	public ScreenHost listener;
	/**
	 * Insertion order decides both event order and paint order, so a widget added later paints
	 * over earlier ones.
	 */
	private Vector widgets;

	public BaseCanvas(ScreenHost listener) {
		this.listener = listener;
		this.widgets = new Vector();
	}

	public void keyPressed(int keyCode) {
	}

	public final void keyRepeated(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
		// Each widget gets the event whatever the coordinates; ButtonWidget, for one, checks its
		// own bounds.
		for (int i = 0; i < widgets.size(); i++)
			((Widget) widgets.elementAt(i)).pointerPressed(x, y);
		repaintCanvas();
	}

	public void pointerReleased(int x, int y) {
		for (int i = 0; i < widgets.size(); i++)
			((Widget) widgets.elementAt(i)).pointerReleased(x, y);
		repaintCanvas();
	}

	public void pointerDragged(int x, int y) {
		for (int i = 0; i < widgets.size(); i++)
			((Widget) widgets.elementAt(i)).pointerDragged(x, y);
		repaintCanvas();
	}

	public void handleCommand(int commandId) {
	}

	public void paint(Graphics g) {
		for (int i = 0; i < widgets.size(); i++)
			((Widget) widgets.elementAt(i)).paint(g);
	}

	public final void repaintCanvas() {
		repaint();
	}

	public final void drawBackground(Graphics g) {
		g.setColor(0x00FFFFFF);
		// The clip is widened to the whole canvas first, since a widget such as ButtonWidget may
		// have left it narrowed to its own cell.
		g.setClip(0, 0, getWidth(), getHeight());
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	public final void addWidget(Widget item) {
		widgets.addElement(item);
	}

	public final void setText(String text) {

	}

	public void select(Cursor cursor) {

	}


	public final void show() {
	}

	public final Candidate buildLeftItem(Cursor cursor) {
		return null;
	}

	public final Candidate buildRightItem(Cursor cursor) {
		return null;
	}

	public final void redraw() {
		return;
	}

	public final void typeLetters(String keys) {
	}

	public final void typeDigits(String keys) {
	}

	public final void typeSymbols(String keys) {
	}
}
