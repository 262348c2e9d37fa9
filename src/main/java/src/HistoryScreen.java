/*
 * Shows stored words a page at a time and hands the chosen one to the parent, which must implement
 * SelectionListener. The constructor draws a title and adds a RecordPageList and two IconButton
 * regions, whose codes 0 and 1 reach onKey for scrolling; it then fills the rows. keyPressed maps
 * arrows and fire onto star, pound and 1, moves selectedRow or list.offset, and refreshes the
 * list. Choosing a row calls onSelect and shows the parent, and OK and select(Cursor) take the
 * same path.
 */
package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Lists stored words a page at a time; row i shows wordStore.fromEnd(list.offset + i).
 */
public class HistoryScreen extends BaseCanvas
implements CommandListener, Navigator, KeyHandler {
	private static final Command okCommand =
			new Command("確定", Command.OK, 0);
	private static final Command backCommand =
			new Command("返回", Command.BACK, 0);
	private static final Command helpCommand =
			new Command("說明", Command.SCREEN, 0);
	private static final Command aboutCommand =
			new Command("關於", Command.SCREEN, 0);
	private static final Command bookmarkCommand =
			new Command("書籤", Command.SCREEN, 0);
	private static final Command exitCommand =
			new Command("退出", Command.SCREEN, 0);
	private static final String titleText = "歷史查詢:";
	Displayable parent;
	WordStore wordStore;
	/**
	 * Row within the visible page; the word shown there is wordStore.fromEnd(list.offset +
	 * selectedRow).
	 */
	int selectedRow = 0;
	RecordPageList list;
	private boolean okVisible = true;

	public HistoryScreen(Displayable parent, WordStore wordStore) {
		this.parent = parent;
		this.wordStore = wordStore;
		addCommand(okCommand);
		addCommand(backCommand);
		addCommand(exitCommand);
		addCommand(bookmarkCommand);
		addCommand(helpCommand);
		addCommand(aboutCommand);
		setCommandListener(this);

		int y = 3;
		Font boldFont = Font.getDefaultFont();
		Graphics g = getGraphics();
		g.setColor(0, 0, 255);
		g.drawString(titleText, 3, y, Graphics.TOP | Graphics.LEFT);
		y += (boldFont.getHeight() + 2);
		try {
			list = new RecordPageList(
					3,
					y,
					getWidth() - 3 - 15 - 1 - 7,
					getHeight() - 2,
					this,
					wordStore);
			regions.addElement(list);
		} catch (AppException ae) {
		}
		y = 3 + getGraphics().getFont().getHeight();
		// Both buttons span x from getWidth()-24 to getWidth()-5, e.g. 152 to 171 on a 176-pixel
		// screen.
		IconButton upBtn = new IconButton(
				getWidth() - 3 - 15 + 1 - 7,
				y,
				getWidth() - 3 - 15 + 1 + 12,
				y + 12,
				this,
				0);
		regions.addElement(upBtn);

		IconButton dnBtn = new IconButton(
				getWidth() - 3 - 15 + 1 - 7,
				getHeight() - 4 - 15 - 12 - 12 + 20,
				getWidth() - 3 - 15 + 1 + 12,
				getHeight() - 4 - 15 - 12 + 20,
				this,
				1);
		regions.addElement(dnBtn);
		refreshList();
		Display.getDisplay(getApp()).setCurrent(this);
	}


	// 0 is the up button, 1 the down button
	public void onKey(int btnCode) {
		switch (btnCode) {
		case 0:
			list.scrollUp();
			break;
		case 1:
			list.scrollDown();
			break;
		}
	}

	/**
	 * With no words, OK is removed and okVisible cleared; otherwise OK is re-added only while
	 * okVisible is false.
	 */
	public void updateOkCommand() {
		if (wordStore.size() > 0) {
			if (!okVisible) {
				addCommand(okCommand);
			}
		}
		else {
			removeCommand(okCommand);
			okVisible = false;
		}
	}


	public void commandAction(Command c, Displayable d) {
		// The cast runs for every command, so any command fails if the parent is not a
		// SelectionListener.
		SelectionListener listener = (SelectionListener) parent;

		if (c == okCommand) {
			keyPressed(Canvas.KEY_NUM1);
		}
		else if (c == backCommand) {
			listener.onCancel();
			Display.getDisplay(getApp()).setCurrent(parent);
		}
		else if (c == helpCommand) {
			Display.getDisplay(getApp()).setCurrent(
					new HelpScreen(this,
							HelpScreen.MODE_JUMP_HELP));
		}
		else if (c == aboutCommand) {
			Display.getDisplay(getApp()).setCurrent(
					new AboutScreen(this));
		}
		else if (c == bookmarkCommand) {
			BookListScreen bookList=new BookListScreen(
					XDict.screen ,
					DictionaryCanvas.bookMarkStore) ;
			bookList.updateDeleteCommands();
			Display.getDisplay(getApp()).setCurrent(bookList);
		}
		else if (c == exitCommand) {
			getApp().notifyDestroyed();
		}
	}
	protected void keyPressed(int key) {
		// Maps UP, DOWN and FIRE to star, pound and 1 so the next switch serves both arrow and
		// digit keys.
		switch (getGameAction(key)) {
		case Canvas.UP:
			key = Canvas.KEY_STAR;
			break;
		case Canvas.DOWN:
			key = Canvas.KEY_POUND;
			break;
		case Canvas.FIRE:
			key = Canvas.KEY_NUM1;
			break;
		}
		switch (key) {
		case Canvas.KEY_NUM1:
			// Ignores a row past the last word, e.g. 3 words, offset 0, row 3.
			if (selectedRow + list.offset >= wordStore.size()) {
				return;
			}
			SelectionListener listener = (SelectionListener) parent;
			String item = wordStore.fromEnd( selectedRow + list.offset);
			listener.onSelect(item);
			Display.getDisplay(getApp()).setCurrent(parent);
			break;
		case Canvas.KEY_POUND:
			int words = wordStore.size();
			if (words == 0) {
				return;
			}
			int rows = list.getRowCount();

			if (words <= rows) {
				if(selectedRow < (words - 1) ) {
					list.setSelected(++selectedRow);
					list.activate();
				}
			} else if ((list.offset + (rows - 1)) < (words - 1)) {
				if (selectedRow >= (rows - 1)) {
					++list.offset;
					refreshList();
				}
				else {
					list.setSelected(++selectedRow);
					list.activate();
				}
			}
			else if(list.offset + selectedRow < (words - 1)){
				list.setSelected(++selectedRow);
				list.activate();
			}
			break;
		case Canvas.KEY_STAR:
			// At the top row the page scrolls up one; nothing happens at offset 0, row 0.
			if (list.offset != 0 || selectedRow != 0) {
				if (selectedRow == 0) {
					--list.offset;
					refreshList();
				}
				else {
					list.setSelected(--selectedRow);
					list.activate();
				}
			}
			break;
		}
	}

	public void refreshList() {
		int rows = list.getRowCount();
		ListItem[] items = list.getRows();

		// show no more rows than there are stored words from the top row on
		rows = ( wordStore.size() - list.offset < rows  ) ? wordStore.size() - list.offset : rows;
		// Rows past the clamped count keep earlier contents; 5 words, offset 3 and 4 rows fill
		// only rows 0 and 1.
		for (int i = 0; i < rows; ++i) {
			items[i].selected = true;
			items[i].index = i;
			items[i].label = wordStore.fromEnd(i + list.offset);
			items[i].slot = i;
		}
		list.activate();
	}


	public ListItem nextItem(Cursor c) {
		return null;
	}

	public ListItem previousItem(Cursor c) {
		return null;
	}

	/**
	 * Takes the cursor's row, then follows the same path as pressing 1.
	 */
	public void select(Cursor selected) {
		selectedRow = selected.row;
		keyPressed(Canvas.KEY_NUM1);
	}

}
