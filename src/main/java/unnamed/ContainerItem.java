/*
 * A fixed-size form item that hosts Widget objects. It paints them in insertion order, and it
 * forwards each pointer press, drag and release to every widget before repainting. Key events are
 * ignored. The caption, text, cursor and entry methods are empty or return null unless a subclass
 * overrides the non-final ones.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

public class ContainerItem extends CustomItem
{
	/**
	 * Widgets in the order they were added, which is also paint order, so later widgets draw over
	 * earlier ones.
	 */
	public Vector widgets;
	public int contentWidth, contentHeight;
	
	/**
	 * Minimum and preferred sizes all come from the constructor and ignore the width or height the
	 * form offers.
	 */
	public final int getMinContentHeight()
	{
		return contentHeight;
	}
	
	public final int getMinContentWidth()
	{
		return contentWidth;
	}
	
	public final int getPrefContentHeight(int width)
	{
		return contentHeight;
	}
	
	public final int getPrefContentWidth(int height)
	{
		return contentWidth;
	}
	
	public final void keyPressed(int keyCode)
	{
	}
	
	public void keyReleased(int keyCode)
	{
	}
	
	public final void keyRepeated(int keyCode)
	{
	}
	
	public final void paint(Graphics graphics, int width, int height)
	{
		for(int i=0; i<widgets.size(); i++)
		   ((Widget)widgets.elementAt(i)).paint(graphics);
	}
	
	public final void pointerDragged(int x, int y)
	{
		// No hit test happens here: every widget receives the coordinates, and repaint follows
		// even if none reacted.
		for(int i=0; i<widgets.size(); i++)
		   ((Widget)widgets.elementAt(i)).pointerDragged(x, y);
		refresh();
	}
	
	public final void pointerPressed(int x, int y)
	{
		for(int i=0; i<widgets.size(); i++)
		   ((Widget)widgets.elementAt(i)).pointerPressed(x, y);
		refresh();
	}
	
	public final void pointerReleased(int x, int y)
	{
		for(int i=0; i<widgets.size(); i++)
		   ((Widget)widgets.elementAt(i)).pointerReleased(x, y);
		refresh();
	}
	
	public final void refresh()
	{
		repaint();
	}
	
	/**
	 * Returning true keeps focus inside this item on every traversal, and visRect_inout is left
	 * unchanged.
	 */
	public final boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout)
	{
		return true;
	}
	
	public void setCaption(String caption)
	{
	}
	public void setTitle(String title)
	{
	}
	public void onUpdate()
	{		
	}
	public void setIndex(int index)
	{
	}
	public void setText(String text)
	{
	}
	/**
	 * Returns null here, as entryAfter does.
	 */
	public Candidate entryAt(Cursor cursor)
	{
		return null;
	}
	public Candidate entryAfter(Cursor cursor)
	{
		return null;
	}
	public void reset()
	{
	}
	public void setHint(String hint)
	{
	}
	public void moveTo(Cursor cursor)
	{
	}
	public final void addWidget(Widget widget)
	{
		widgets.addElement(widget);
	}
	//constructor
	public ContainerItem(ScreenHost owner, int contentWidth, int contentHeight)
	{
		// A null label means the item shows no caption.
		super(null);
		this.contentWidth=contentWidth;
		this.contentHeight=contentHeight;
		widgets=new Vector();
	}
}
