/*
 * Shows the titles in store as a scrolling page beside up and down arrow buttons, and hands the
 * picked title to the screen it was opened from. Keys, menu commands and arrow touches all work on
 * two shared values: the page start listView.offset and the row cursor. After either changes,
 * refreshList copies titles from store into the page rows. Picking and going back call
 * previousScreen as a PickListener. Deleting all titles first shows a confirmation alert, whose OK
 * and Cancel come back to commandAction.
 */
package src;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 說明:書簽選單畫面
 * 
 */
public class BookListScreen extends BaseCanvas implements CommandListener,
		 Navigator ,KeyHandler{

	private final static Command confirmCommand = new Command("確定",
			Command.OK, 0);
	private final static Command backCommand = new Command("返回",
			Command.BACK, 0);
	private final static Command deleteCommand = new Command("刪除",
			Command.SCREEN, 0);
	private final static Command deleteAllCommand = new Command("刪除全部",
			Command.SCREEN, 0);
	private final static Command helpCommand = new Command("說明",
			Command.SCREEN, 0);
	private final static Command aboutCommand = new Command("關於",
			Command.SCREEN, 0);
	private final static Command exitCommand = new Command("退出",
			Command.SCREEN, 0);
	private final static String TITLE = "書簽";
	Displayable previousScreen;
	WordStore store ;
	/**
	 * Row within the visible page; the highlighted title is store index cursor + listView.offset,
	 * the store index of the first visible row, which the keys and the arrow buttons both move.
	 */
	int cursor = 0;
	RecordPageList listView;
	private boolean deleteAllEnabled = true;
	private boolean confirmEnabled = true;
	
	Command cancelCommand = new Command("取消", Command.CANCEL, 0);
	Command okCommand = new Command("確定", Command.OK, 0);
	Alert alert = null;

	public BookListScreen(Displayable previousScreen, WordStore store) {
		this.previousScreen = previousScreen;
		this.store = store;
		// updateDeleteCommands later removes or restores confirm and delete-all according to the
		// store size.
		addCommand(confirmCommand);
		addCommand(backCommand);
		addCommand(exitCommand);
		addCommand(deleteAllCommand);
		addCommand(helpCommand);
		addCommand(aboutCommand);
		setCommandListener(this);
		Font font = Font.getDefaultFont();
		int titleOffset = 3;
		int offset = 0;
		int margin = 3;
		Graphics g = getGraphics();
		g.setColor(0, 0, 255);
		g.drawString(TITLE, margin, titleOffset, Graphics.TOP | Graphics.LEFT);

		// Rows start below the title: a 3 px margin, one font line and 2 px, e.g. 21 for a 16 px
		// font.
		offset += titleOffset + font.getHeight() + 2;
		
		try {
			// The list is 26 px narrower than the canvas (3 + 15 + 1 + 7), which leaves a strip on
			// the right for the arrows; if RecordPageList throws AppException, nothing is added to
			// regions.
			listView = new RecordPageList(3, offset,
					getWidth() - margin - 15 - 1 - 7, 
					getHeight() - 2,
					this, store);
			regions.addElement(listView);
		} catch(AppException e) {}

		offset = 0;
		offset += 3 + getGraphics().getFont().getHeight();

		int type = IconButton.TYPE_UP;
		// Both arrows span x from width-24 to width-5. The up arrow is 12 px tall and starts 3 px
		// plus one font line down; the down arrow spans y from height-23 to height-11.
		IconButton upButton = new IconButton(getWidth() - margin
				- 15 + 1 - 7, 
				offset, 
				getWidth() - margin
				- 15 + 1 + 12,
				offset + 12, this, type);
		regions.addElement(upButton);
		offset = getHeight() - 4 - 15 - 12;
		type = IconButton.TYPE_DOWN;
		IconButton downButton = new IconButton(getWidth() - margin
				- 15 + 1 - 7, 
				offset - 12 + 20, 
				getWidth() - margin
				- 15 + 1 + 12, offset + 20,
				this, type);
		regions.addElement(downButton);
		refreshList();
		Display.getDisplay(BaseCanvas.getApp()).setCurrent(this);
	}

	/**
	 * IconButton.onPress calls this with its type; scrolling goes to listView, and cursor is not
	 * changed here.
	 */
	public void onKey(int key){
		switch(key){			
			case IconButton.TYPE_UP:
				listView.scrollUp();
				break;
			case IconButton.TYPE_DOWN:
				listView.scrollDown();
		}
	}
	
	public void updateDeleteCommands() {
		if (store.size() > 0) {
			if (!deleteAllEnabled) {
				addCommand(deleteAllCommand);
			}
			if (!confirmEnabled) {
				addCommand(confirmCommand);
			}
		} else {
			removeCommand(deleteAllCommand);
			deleteAllEnabled = false;
			removeCommand(confirmCommand);
			confirmEnabled = false;
		}
	}

	public void commandAction(Command c, Displayable d) {
		// The cast runs for every command, so previousScreen must implement PickListener even for
		// Exit or Help.
		PickListener backScreen = (PickListener) previousScreen;
		if (c == confirmCommand) {
			// Picks the title at cursor + offset through the same path as keypad 1.
			keyPressed(KEY_NUM1);
		} else if (c == backCommand) {
			backScreen.onBack();
			Display.getDisplay(getApp()).setCurrent(previousScreen);
		} else if (c == deleteCommand) {
			if (store.size() == 0) {
				return;
			}
			// Removes the highlighted title, then blanks and refills the page from the same
			// offset.
			store.deleteWord(store.fromEnd(cursor + listView.offset));
			clearSelection();
			refreshList();
		} else if (c == deleteAllCommand) {
			if (store.size() == 0) {
				return;
			}
			// Nothing is deleted yet; the alert's OK and Cancel return here as okCommand and
			// cancelCommand.
			alert = new Alert("注意",
					"書簽刪除後將無法復原。\n\n請問是否確定要刪除全部書簽？",
					null, AlertType.CONFIRMATION);
			alert.addCommand(okCommand);
			alert.addCommand(cancelCommand);
			alert.setCommandListener(this);
			Display.getDisplay(getApp()).setCurrent(alert);
		} else if (c == okCommand) {
			// Store index of the last visible row, taken before clearing, e.g. offset 3 with 5 rows
			// gives 7.
			int lastIndex = listView.getRowCount();
			lastIndex = listView.offset + lastIndex - 1;
			store.deleteStore();
			// Compared with the size left after deleteStore; only when they match does the page
			// step back one row.
			if (lastIndex == store.size() - 1) {
				listView.offset--;
			}
			clearSelection();
			refreshList();
			// Runs after emptying, so confirm and delete-all leave the menu once no title remains.
			updateDeleteCommands();
			Display.getDisplay(getApp()).setCurrent(this);
		} else if (c == cancelCommand) {
			Display.getDisplay(getApp()).setCurrent(this);
		} else if (c == helpCommand) {
			clearSelection();
			refreshList();
			Display.getDisplay(getApp()).setCurrent(new HelpScreen(this, HelpScreen.MODE_DELETE_HELP));
		} else if (c == aboutCommand) {
			clearSelection();
			refreshList();
			Display.getDisplay(getApp()).setCurrent(new AboutScreen(this));
		} else if (c == Alert.DISMISS_COMMAND) {
			Display.getDisplay(getApp()).setCurrent(this);
		} else if (c == exitCommand) {
			getApp().notifyDestroyed();
		}
	}

	private void clearSelection() {
		// Blanks every row of the page and sets the selection to -1; an IndexOutOfBoundsException
		// from that call is ignored.
		int rowCount = listView.getRowCount();
		ListItem[] rows = listView.getRows();
		for (int i = 0; i < rowCount; i++) {
			rows[i].selected = true;
			rows[i].index = i;
			rows[i].label = "";
		}
		try {
			listView.setSelected(-1);
		} catch (IndexOutOfBoundsException e) {
		}
	}

	/**
	 * Fills the rows from listView.offset to the last title; rows past that keep their current
	 * content.
	 */
	public void refreshList() {
		int rowCount = listView.getRowCount();
		ListItem[] rows = listView.getRows();
		// Only the titles remaining from offset are filled, e.g. 12 titles, offset 9 and 5 rows
		// fill rows 0 to 2 with fromEnd(9) to fromEnd(11).
		if (store.size() - listView.offset < rowCount) {
			rowCount = store.size() - listView.offset;
		}
		if (rowCount != 0) {
			for (int i = 0; i < rowCount; i++) {
				rows[i].selected = true;
				rows[i].index = i;
				rows[i].slot = i;
				rows[i].label = store.fromEnd(listView.offset + i);
			}
		} else {
			try {
				listView.setSelected(-1);
			} catch (IndexOutOfBoundsException e) {
			}
		}
		listView.activate();
	}

	protected void keyPressed(int key) {
		// Directional keys become the keypad codes '*', '#' and '1', so the second switch serves
		// both.
		int action = getGameAction(key);
		switch(action){
			case UP:
				key = KEY_STAR;
				break;
			case DOWN:
				key = KEY_POUND;
				break;
			case FIRE://選定
				key = KEY_NUM1;
				break;
		}

		switch (key) {
		case '#':
			int totalRow = store.size();
			if (totalRow == 0) {
				return;
			}
			int rows = listView.getRowCount();
			// All titles fit on one page, so only cursor moves, stopping on the last title.
			if (totalRow <= rows) {
				if (cursor >= totalRow - 1) {
					return;
				}
				cursor++;
				listView.setSelected(cursor);
				listView.activate();
			} else {
				// The page already shows the last item, e.g. 12 items, 5 rows and offset 7.
				if (listView.offset + rows - 1 >= totalRow - 1) {
					if (listView.offset + cursor >= totalRow - 1) {
						return;
					}
					cursor++;
					listView.setSelected(cursor);
					listView.activate();
				} else {
					// With cursor on the bottom row and titles below, the page scrolls by one and
					// cursor stays, e.g. 12 titles, 5 rows, offset 0 and cursor 4 highlight store
					// index 5 next.
					if (cursor >= rows - 1) {
						listView.offset++;
						refreshList();
					} else {
						cursor++;
						listView.setSelected(cursor);
						listView.activate();
					}
				}
			}
			break;
		case '*':
			// Nothing moves at the first title; on the top row of a later page, the page scrolls
			// back one and cursor stays 0.
			if (listView.offset == 0 && cursor == 0) {
				return;
			}
			if (cursor == 0) {
				listView.offset--;
				refreshList();
			} else {
				cursor--;
				listView.setSelected(cursor);
				listView.activate();
			}
			break;
		// Picks the highlighted title and returns to the previous screen; a row past the last title
		// (or an empty store) is ignored.
		case '1':
			if (cursor + listView.offset >= store.size()) {
				return;
			}
			((PickListener) previousScreen).onItemPicked(store
					.fromEnd(cursor + listView.offset));
			Display.getDisplay(BaseCanvas.getApp()).setCurrent(previousScreen);
		}
	}

	/**
	 * No neighbour is supplied; keyPressed moves cursor and offset itself.
	 */
	public ListItem nextItem(Cursor position) {
		return null;
	}

	public ListItem previousItem(Cursor position) {
		return null;
	}

	/**
	 * Makes the chosen row current and picks it through the '1' key path.
	 */
	public void select(Cursor position) {
		cursor = position.row;
		keyPressed('1');
	}
}
