/*
 * Shows list 1 of AppData in a ListBox one page at a time, newest entry first. offset is the index
 * of the top visible entry and list.selected the row within the page, so an entry's index is
 * offset plus row. Button commands 0 and 1 move by a full page, arrow keys move the selection and
 * shift the window by one row at its edges, and fire hands the selected entry to the listener
 * through typeDigits before returning to it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import src.XDict;

public final class ItemsScreen extends BaseCanvas implements CommandListener, ScreenHost {
	public int offset = 0;
	public ListBox list;
	public int selected;
	
	private ButtonWidget upButton;
	private ButtonWidget downButton;

	public ItemsScreen(ScreenHost listener) {
		super(listener);
		
		int buttonTop;
		
		selected = 0;

		// The select command is offered only when there is history to pick from.
		if (XDict.appData.count(1) > 0) {
			UiStrings.attachCommand(this, 1);
		}
		UiStrings.attachCommand(this, 0);
		UiStrings.attachCommand(this, 4);
		UiStrings.attachCommand(this, 5);
		UiStrings.attachCommand(this, 6);
		
		setCommandListener(this);

		buttonTop = Font.getDefaultFont().getHeight() + 5;
		try {
			list = new ListBox(3, buttonTop, getWidth() - 20 - 3, getHeight() - 7, this);
			addWidget(list);
			
			upButton = new ButtonWidget(getWidth() - 20 - 3, buttonTop, getWidth(), buttonTop + 20, this, 0);
			upButton.setEnabled(false);
			addWidget(upButton);
			
			// Places the down button so its bottom edge sits one pixel above the list's end: with
			// top 20 and 5 rows of 15 pixels it spans 74 to 94.
			buttonTop = buttonTop + (list.visibleCount * list.lineHeight) - 21;
			
			downButton = new ButtonWidget(getWidth() - 20 - 3, buttonTop, getWidth(), buttonTop + 20, this, 1);
			downButton.setEnabled(false);
			addWidget(downButton);
			
		} catch (LayoutException e) {
		}

		reloadItems();
		XDict.showScreen(this);
	}

	public final void handleCommand(int command) {
		int matches = XDict.appData.count(1);

		switch (command) {
		case 0:
			offset = offset - list.visibleCount;
			if (offset < 0) {
				offset = 0;
			}
			reloadItems();
			break;
		case 1:
			// Paging down is clamped so the last page is full: with 12 entries and 5 rows, offset
			// 5 becomes 10, then is pulled back to 7, showing entries 7 to 11.
			offset = offset + list.visibleCount;
			if (offset + list.visibleCount >= matches) {
				offset = matches - list.visibleCount;
			}
			reloadItems();
			break;
		}
	}

	public final void select(Cursor cursor) {
		selected = cursor.row;
		keyPressed(XDict.keyFire);
	}

	public final void reloadItems() {
		Candidate[] items;
		int entries;

		// Builds at most one page of items, row i holding entry offset plus i.
		if ((entries = XDict.appData.count(1)) > list.visibleCount) {
			entries = list.visibleCount;
		}
		items = new Candidate[entries];
		for (int i = 0; i < entries; ++i) {
			items[i] = new Candidate();
			items[i].filled = true;
			items[i].text = XDict.appData.getEntry(1, offset + i);
			items[i].row = i;
		}
		list.setItems(items);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == UiStrings.getCommand(1)) {
			keyPressed(XDict.keyFire);
		} else if (c == UiStrings.getCommand(0)) {
			listener.redraw();
			XDict.showScreen(listener);
		} else if (c == UiStrings.getCommand(4)) {
			XDict.showScreen(new HelpTextScreen(this, 2));
		} else if (c == UiStrings.getCommand(5)) {
			XDict.showScreen(new InfoScreen(this));
		} else if (c == UiStrings.getCommand(6)) {
			XDict.exitApp();
		}
	}
	
	private final void updateButtons(Graphics g) {
		int matches = XDict.appData.count(1);
		
		// With everything on one page the buttons keep their state, disabled since construction.
		if (matches <= list.visibleCount) {
			return;
		}
		
		if (offset == 0) {
			upButton.setEnabled(false);
		} else {
			upButton.setEnabled(true);
		}

		if (offset + list.visibleCount >= matches) {
			downButton.setEnabled(false);
		} else {
			downButton.setEnabled(true);
		}
	}

	public final void keyPressed(int c) {
		int lastVisible;
		int matches;
		matches = XDict.appData.count(1);
		selected = list.selected;
		
		if (c == XDict.keyFire) {
			if (matches == 0) {
				return;
			}
			listener.typeDigits(XDict.appData.getEntry(1, selected + offset));
			XDict.showScreen(listener);
		} else if (c == XDict.keyDown) {
			if (matches == 0) {
				return;
			}
			if (matches <= list.visibleCount) {
				if (selected >= matches - 1) {
					return;
				} else {
					list.setSelected(++selected);
				}
			} else {
				// On the last row with entries still below, the window shifts down by one instead
				// of the selection moving.
				lastVisible = offset + list.visibleCount - 1;
				if (lastVisible >= matches - 1) {
					if (selected >= list.visibleCount - 1) {
						return;
					} else {
						list.setSelected(++selected);
					}
				} else {
					if (selected >= list.visibleCount - 1) {
						offset = offset + 1;
						reloadItems();
					} else {
						list.setSelected(++selected);
					}
				}
			}
			repaintCanvas();
		} else if (c == XDict.keyUp) {
			if (offset == 0 && selected == 0) {
				return;
			} else {
				// On the top row with entries above, the window shifts up by one instead.
				if (selected == 0) {
					offset = offset - 1;
					reloadItems();
				} else {
					list.setSelected(--selected);
				}
			}
			repaintCanvas();
		}
	}

	public final void paint(Graphics g) {
		drawBackground(g);
		
		g.setColor(255);
		g.drawString(UiStrings.historyLabel[UiStrings.labelSet], 3, 3, Graphics.TOP | Graphics.LEFT);

		updateButtons(g);

		super.paint(g);
	}
}
