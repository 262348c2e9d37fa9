/*
 * Base for rectangular controls that keep their bounds and owning ScreenHost; subclasses paint
 * themselves and override only the empty pointer handlers they need.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget
{
	public int bottom;
	public ScreenHost owner;
	public int left;
	public int right;
	public int top;

	public Widget(int left, int top, int right, int bottom, ScreenHost owner)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.owner = owner;
	}

	public abstract void paint(Graphics graphics);

	public final boolean contains(int x, int y)
	{
		// All four edges are inclusive: with left 0 and right 20, x 20 is inside.
		if (left <= x && top <= y && right >= x && bottom >= y)
		{
			return true;
		}

		return false;
	}

    public void pointerPressed(int x, int y) {}

    public void pointerDragged(int x, int y) {}

    public void pointerReleased(int x, int y) {}
}
