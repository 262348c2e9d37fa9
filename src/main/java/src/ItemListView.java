/*
 * Shows as many whole text rows as fit in a rectangle and moves a highlight over them by key or
 * touch. The owner canvas is both the paint target and the Navigator model. Scrolling asks it for
 * the item before the first row or after the last, passing a Cursor built from that row's slot and
 * extra. Releasing on a row hands that row's Cursor to its select method. Row painting goes
 * through activate, between the owner's beginPaint and endPaint.
 */
package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Provides a table of loaded dictionary entries. */
class ItemListView extends Region {
	protected int drawLeft, drawTop, drawRight, drawBottom;
	protected int rowCount;
	protected int rowHeight;
	protected ListItem[] rows;

	/** Index of the selected row */
	protected int selected;

	/** Offset of the loaded rows */
	protected int offset;

	protected static int colorBackground = 0xffffff;
	protected static int colorSelected = 255;
	protected Navigator model;

	public ItemListView(int left, int top, int right, int bottom,
			BaseCanvas owner) throws AppException,
			IllegalArgumentException {
		super(left, top, right, bottom, owner);
		model = (Navigator) owner;
		// Drawing bounds sit one pixel up and left of the region; activate translates by drawLeft
		// and drawTop, so row i is drawn at y = rowHeight * i.
		drawLeft = left - 1;
		drawTop = top - 1;
		drawRight = right - 1;
		drawBottom = bottom - 1;
		rowHeight = Font.getDefaultFont().getHeight() + 4;
		// Only whole rows count: 80 px of height with rowHeight 20 gives 4 rows. Less than one row
		// throws AppException.
		rowCount = (drawBottom - drawTop + 1) / rowHeight;
		if (rowCount <= 0)
			throw new AppException("Size too small");

		// Each slot starts with an empty ListItem, so rows[0] and rows[rowCount - 1] can supply a
		// Cursor before any scrolling.
		rows = new ListItem[rowCount];

		for (int i = 0; i < rowCount; i++)
			rows[i] = new ListItem();
		clear();
	}

	// clears rectangle 
	protected void clear() {
		owner.beginPaint();
		Graphics g = owner.getGraphics();
		int oldColor = g.getColor();
		// g gets the appropriate Graphics to draw on
		g.setColor(255, 255, 255);
		g.fillRect(left, top, right - left + 1, bottom - top + 1);
		g.setColor(oldColor);

		owner.endPaint();
	}

	public void activate() {
		owner.beginPaint();
		Graphics gr = owner.getGraphics();
		int oldColor = gr.getColor();
		// g gets the appropriate Graphics to draw on
		gr.translate(drawLeft, drawTop);
		int w = drawRight - drawLeft + 1;
		int oldClipX = gr.getClipX(), oldClipY = gr.getClipY();
		int oldClipWidth = gr.getClipWidth(), oldClipHeight = gr
				.getClipHeight();
		// Keeps the current vertical clip but cuts drawing at the list's width, so long labels
		// stop at the right edge.
		gr.setClip(0, gr.getClipY(), w, gr.getClipHeight());

		for (int i = 0; i < rowCount; i++) {
			// Only a non-null item with its selected flag set shows a label; other rows are
			// painted blank. The row at index selected gets a colorSelected fill with text in
			// colorBackground, and the others get a background fill with black text.
			if (rows[i] != null && rows[i].selected) {
				if (i == selected) {
					gr.setColor(colorSelected);

					gr.fillRect(0, rowHeight * i, w, rowHeight);
					gr.setColor(colorBackground);
				} else {
					gr.setColor(colorBackground);
					gr.fillRect(0, rowHeight * i, w, rowHeight);
					gr.setColor(0);
				}
				gr.drawString(rows[i].label, 2, rowHeight * i, Graphics.TOP | Graphics.LEFT);
			}

			else {
				gr.setColor(colorBackground);
				gr.fillRect(0, rowHeight * i, w, rowHeight);
			}
		}

		gr.setColor(oldColor);
		gr.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);

		gr.translate(-drawLeft, -drawTop);
		owner.endPaint();
	}

	public ListItem[] getRows() {
		return rows;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setSelected(int n) throws IndexOutOfBoundsException {
		// Accepts -2 through rowCount - 1.
		if (n < -2 || n >= rowCount)
			throw new IndexOutOfBoundsException("out of boundry");
		else
			selected = n;
	}

	public int getSelected() {
		return selected;
	}

	public int getOffset() {
		return offset;
	}
	
	public void onPress(int x, int y) {
		onDrag(x,y);
	}

	public void onDrag(int x, int y) {
		// For example, rowHeight 20 and y 45 give row 2; a row at or past rowCount is ignored.
		int row = y / rowHeight;

		if (row >= rowCount)
			return;
		selected = row;
		activate();
	}

	public void onRelease(int x, int y) {
		int row = y / rowHeight;

		if (row >= rowCount)
			return;

		selected = row;
		// Hands the released row to the model without repainting.
		Cursor c = new Cursor(rows[row].slot, rows[row].extra);
		model.select(c); // select command
	}

	public void scrollUp() {
		// Up to rowCount times, asks for the item before the current first row, shifts the rows
		// down and drops the last; it stops as soon as the model returns null.
		for (int i = 0; i < rowCount; i++) {
			Cursor c = new Cursor(rows[0].slot, rows[0].extra);
			ListItem item = model.previousItem(c);
			if (item == null)
				break;
			for (int j = rowCount - 1; j > 0; j--)
				rows[j] = rows[j - 1];

			rows[0] = item;
		}
		activate();
	}

	public void scrollDown() {
		// Same paging, forward; when the model runs out, the highlight steps down one row instead.
		for (int i = 0; i < rowCount; i++) {
			Cursor c = new Cursor(rows[rowCount - 1].slot,
					rows[rowCount - 1].extra);
			ListItem item = model.nextItem(c);
			if (item != null) {
				rows[0] = null;
				for (int j = 0; j < rowCount - 1; j++)
					rows[j] = rows[j + 1];
				rows[rowCount - 1] = item;
			} else {
				if (selected < rowCount - 1)
					selected++;
				break;
			}
		}
		activate();
	}

	public void onKey(int keyCode) {
		switch (keyCode) {
		case Canvas.KEY_POUND: {
			// Pound scrolls in one item only when the highlight is already on the last row, and
			// stays put when no next item exists.
			if (selected < rowCount - 1) {
				selected++;
				break;
			}
			Cursor c = new Cursor(rows[rowCount - 1].slot,
					rows[rowCount - 1].extra);
			ListItem item = model.nextItem(c);
			if (item != null) {
				rows[0] = null;
				for (int i = 0; i < rowCount - 1; i++)
					rows[i] = rows[i + 1];
				rows[rowCount - 1] = item;
			} else {
				if (selected < rowCount - 1)
					selected++;
				break;
			}
			break;
		}
		case Canvas.KEY_STAR: {
			if (selected > 0) {
				selected--;
				break;
			}
			Cursor c = new Cursor(rows[0].slot, rows[0].extra);
			ListItem item = model.previousItem(c);
			if (item == null) {
				break;
			}
			for (int i = rowCount - 1; i > 0; i--)
				rows[i] = rows[i - 1];
			rows[0] = item;
			break;
		}
		default: {
			break;
		}
		}
		activate();
	}
}
