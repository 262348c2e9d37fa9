/*
 * Shows a scrolling window of Candidate entries, one per row of lineHeight pixels, inside the
 * widget's rectangle, and tracks one selected row. Key presses and the advance and retreat methods
 * move the selection. At the window's edges they ask the owner ScreenHost for the entry before the
 * first slot or after the last one, passing a Cursor built from that slot's row and column.
 * Pointer events map a y coordinate to a row, and a release reports the chosen entry to the owner
 * through select. setItems must run before keys or paging, since visibleCount then follows the
 * array's length.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ListBox extends Widget
{
    private static int backgroundColor = 0xffffff;
    private static int selectionColor = 255;

    public int height;
    public Candidate[] items;
    public int lineHeight;
    public int firstIndex;
    public int selected;
    public int visibleCount;
    public int width;

    public ListBox(int left, int top, int right, int bottom, ScreenHost owner)
        throws LayoutException, IllegalArgumentException
    {
        super(left, top, right, bottom, owner);

        this.width = right - left;
        this.height = bottom - top;
        // One pixel is added to the font height as spacing between rows.
        this.lineHeight = (Font.getDefaultFont().getHeight() + 1);
        // Counts rows that fit: with top 40, bottom 139 and a 12-pixel font, lineHeight is 13 and
        // (99 + 1) / 13 gives 7. setItems later replaces this count.
        this.visibleCount = (bottom - top + 1) / lineHeight;
    }

    public final void paint(Graphics graphics)
    {
        if (items == null || items.length == 0)
            return;

        graphics.setClip(left, top, width, height);
        graphics.setColor(backgroundColor);
        graphics.fillRect(left, top, width, height);

        // Every array slot is drawn at top + row * lineHeight, not only the first visibleCount
        // rows; null or unfilled slots keep the plain background.
        for (int row = 0; row < items.length; row++)
        {
            if (items[row] == null || !items[row].filled)
                continue;

            if (row == selected)
            {
                // The selected row is a filled bar in selectionColor with its text in the
                // background colour; other rows get black text.
                graphics.setColor(selectionColor);
                graphics.fillRect(left, top + row * lineHeight, width, lineHeight);
                graphics.setColor(backgroundColor);
                graphics.drawString(items[row].text, left + 2, top + lineHeight * row, Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                graphics.setColor(backgroundColor);
                graphics.fillRect(left, top + row * lineHeight, width, lineHeight);
                graphics.setColor(0);
                graphics.drawString(items[row].text, left + 2, top + lineHeight * row, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public final void handleKey(int key)
    {
		switch (key)
        {
    	    // At the top row '*' asks the owner for the entry before items[0], shifts the window
    	    // down and drops the last slot. items[0] must not be null.
    	    case Canvas.KEY_STAR:
    		    if (selected > 0)
    		    {
    			    selected--;
    			    return;
    		    }
    		    Cursor cursor = new Cursor(items[0].row, items[0].column);
    		    Candidate previous;
    		    if ((previous = owner.buildLeftItem(cursor)) == null)
    		    {
    			    return;
    		    }
    		    // Moves slots 0 to visibleCount - 2 down by one, overwriting the last slot, then
    		    // puts the new entry on top; selected stays 0.
    		    for (int index = visibleCount - 1; index > 0; index--)
    		    {
    			    items[index] = items[index - 1];
    		    }
    		    items[0] = previous;
    		    break;
    	    // At the bottom row '#' fetches the entry after the last slot and shifts the window up.
    	    case Canvas.KEY_POUND:
    		    if (selected < visibleCount - 1)
    		    {
    			    selected++;
    			    return;
    		    }
    		    // With the selection already on the last slot, that slot's cursor asks the owner
    		    // for the following entry; when there is none, the window stays as it is.
    		    cursor = new Cursor(items[visibleCount - 1].row, items[visibleCount - 1].column);
    		    Candidate next;
    		    if ((next = owner.buildRightItem(cursor)) == null)
    		    {
    			    if (selected < visibleCount - 1)
    			    {
    				    selected++;
    				    return;
                    }
                    break;
    		    }
    		    else
    		    {
    			    items[0] = null;
    			    // Each slot moves up by one and the new entry fills the last slot; selected
    			    // stays on the bottom row.
    			    for (int index = 0; index < visibleCount - 1; index++)
    			    {
    				    items[index] = items[index + 1];
    			    }
    			    items[visibleCount - 1] = next;
    			    return;
    		    }
        }
    }

    public final void advance()
    {
        // Pages forward by up to visibleCount entries, with one owner call per shift. With 5 rows
        // and only 2 further entries, the window shifts twice. The null result then moves the
        // selection down one row if it is not already last.
        int shifts = 0;

        while (shifts < visibleCount)
        {
            Cursor currentCursor = new Cursor(items[visibleCount - 1].row, items[visibleCount - 1].column);
            Candidate next = owner.buildRightItem(currentCursor);
            if (next == null)
            {
                if (selected < visibleCount - 1)
                    selected++;
                break;
            }

            items[0] = null;

            for (int index = 0; index < visibleCount - 1; index++)
                items[index] = items[index + 1];

            items[visibleCount - 1] = next;
            shifts++;
        }
    }

    public final void retreat()
    {
        // Pages backward the same way, prepending up to visibleCount earlier entries and stopping
        // at the first null; the selection is left unchanged.
        for (int step = 0; step < visibleCount; step++)
        {
            Cursor cursor = new Cursor(items[0].row, items[0].column);
            Candidate candidate = owner.buildLeftItem(cursor);
            if (candidate == null)
                break;

            for (int index = visibleCount - 1; index > 0; index--)
                items[index] = items[index - 1];

            items[0] = candidate;
        }
    }

    public final void pointerPressed(int x, int y)
    {
        if (contains(x, y))
        {
            int index;
            // Finds the row from the offset: top 40, lineHeight 13 and y 70 give 30 / 13 = 2.
            // Points below the last visible row are ignored.
            if ((index = (y - top) / lineHeight) >= visibleCount)
                return;
            if (selected == index)
                return;
            selected = index;
        }
    }

    public final void pointerDragged(int x, int y)
    {
        // Dragging only moves the highlight, as a press does; nothing reaches the owner until
        // release.
        pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y)
    {
        if (contains(x, y))
        {
            int index;
            // Unlike a press, a release over a null slot is ignored, because that slot's row and
            // column are needed for the Cursor passed to owner.select.
            if ((index = (y - top) / lineHeight) >= visibleCount || items[index] == null)
                return;
            selected = index;
            Cursor cursor = new Cursor(items[index].row, items[index].column);
            owner.select(cursor);
        }
    }

    public final void setSelected(int selected)
        throws IndexOutOfBoundsException
    {
        // Accepts values from -2 up to visibleCount - 1.
        if (selected < -2 || selected >= visibleCount)
        {
            throw new IndexOutOfBoundsException("out of boundry");
        }
        this.selected = selected;
    }

    public final void setItems(Candidate[] items)
    {
        this.items = items;
        // The window size becomes the array length. The array must not be null, and its length
        // decides how many rows keys, paging and taps use.
        this.visibleCount = this.items.length;
    }
}
