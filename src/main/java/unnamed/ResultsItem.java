/*
 * Search-as-you-type list: text put into the input field is stripped of double quotes, the engine
 * searches for it, and the list is refilled with the entries around the match, with the match
 * selected. Buttons and keys step or page the list, and choosing an entry records its text through
 * XDict.appData and loads the entry's full text into a ReaderScreen. initLayout must run before
 * the other methods, as it creates the engine, the screen, the list and the buttons. Every
 * setCaption clears downPending.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import src.XDict;

public final class ResultsItem extends ContainerItem implements ScreenHost {

	private TextField input;

	private boolean downPending = false;

	private DictionaryEngine converter;
	private ReaderScreen pane;

	private ListBox list;

	public ResultsItem(int width, int height, TextField input) {
		super(null, width, height);
		this.input = input;
	}

	@Override
	public final void onUpdate() {
		redraw();
	}

	@Override
	public final void typeLetters(String text) {
		filterAndApply(text);
	}

	@Override
	public final void typeDigits(String text) {
		filterAndApply(text);
	}

	@Override
	public final void typeSymbols(String text) {
		filterAndApply(text);
	}

	/**
	 * Command ids are the ButtonWidget modes: the top button (0) steps the list back, the bottom
	 * one (1) forward, and 2 opens the menu.
	 */
	@Override
	public final void handleCommand(int command) {
		switch (command) {
		case 0:
			list.retreat();
			break;
		case 1:
			list.advance();
			break;
		case 2:
			pane.showMenu();
			break;
		}
		refresh();
	}

	@Override
	public final void setHint(String text) {
		filterAndApply(text);
	}

	@Override
	public final Candidate buildRightItem(Cursor position) {
		// nextColumn moves the caller's cursor in place, so it ends on the built item; at the end
		// no item is built.
		if (position.nextColumn() == -1)
			return null;
		Candidate item = new Candidate();
		item.filled = true;
		item.text = converter.textOfSpaced(position, true);
		item.row = position.row;
		item.column = position.column;
		return item;
	}

	@Override
	public final Candidate buildLeftItem(Cursor position) {
		if (position.previousColumn() == -1)
			return null;
		Candidate item = new Candidate();
		item.filled = true;
		item.text = converter.textOfSpaced(position, true);
		item.row = position.row;
		item.column = position.column;
		return item;
	}

	@Override
	public final void redraw() {
		refresh();
	}

	@Override
	public final void show() {
		refresh();
	}

	@Override
	public final void repaintCanvas() {
		refresh();
	}

	@Override
	public final void setText(String text) {
		filterAndApply(text);
	}

	@Override
	public final void select(Cursor position) {
		commitCandidate();
	}

	public final void updateCandidates() {
		int size = list.visibleCount;

		String raw = input.getString();

		Candidate items[] = list.items;
		// The item array is built once at visibleCount and reused by later searches.
		if (items == null) {
			items = new Candidate[size];
			for (int i = 0; i < size; i++)
				items[i] = new Candidate();
			list.setItems(items);
		}

		String text = stripLeadingSymbols(raw);
		boolean empty = false;
		// An empty query still fills the list from the search for "A", but leaves the caption
		// blank.
		if (text.length() == 0) {
			empty = true;
			text = "A";
		}

		SearchResult result = converter.search(text);
		Cursor position = new Cursor(result.position,
				result.match.position);

		// count the entries available after the match
		int match = 0;
		for (int i = 0; i < size; i++) {
			if (position.nextColumn() == -1)
				break;
			match++;
		}
		// Counting moved the cursor, so it is put back on the match.
		position.setPosition(result.position,
				result.match.position);

		if (match == 0)
			match = 1;

		// step back so that the list is filled up to its visible size
		if (match != size) {
			for (int i = match; i < size; i++)
				position.previousColumn();
		}

		for (int i = 0; i < size; i++) {
			items[i].filled = true;
			items[i].text = converter.textOfSpaced(position, true);
			items[i].row = position.row;
			items[i].column = position.column;
			position.nextColumn();
		}
		list.setSelected(size - match);
		if (empty) {
			setCaption("");
			return;
		}
		setCaption(text);
	}

	/**
	 * Drops characters below 'A' until the first one at or above it, then keeps everything; "
	 * 12ab3" becomes "ab3".
	 */
	public final static String stripLeadingSymbols(String raw) {
		StringBuffer buff = new StringBuffer();
		boolean skip = true;
		for (int i = 0; i < raw.length(); i++) {
			if (raw.charAt(i) < 'A') {
				if (skip == false)
					buff.append(raw.charAt(i));
			} else {
				skip = false;
				buff.append(raw.charAt(i));
			}
		}
		return buff.toString();
	}

	private final void commitCandidate() {
		Candidate items[] = list.items;
		// The selection minus the list's first index gives the slot in items.
		int index = list.selected - list.firstIndex;
		int column = items[index].column;
		XDict.appData.addEntry(1, items[index].text);
		Cursor position = new Cursor(items[index].row,
				column);
		// The pane gets textOf, not the spaced form shown in the list.
		String rawText = converter.textOf(position);
		pane.loadText(rawText);
	}

	public final void initLayout() {
		pane = new ReaderScreen(this);

		converter = new DictionaryEngine();

		try {
			int x0, y0, x1, y1;

			x0 = 1;
			y0 = 4;
			// The list leaves a 20-pixel column with margins at the right edge, where the mode 0
			// button sits at the top (y 3 to 23) and mode 1 at the bottom.
			x1 = contentWidth - 20 - 1 - 2;
			y1 = contentHeight;
			list = new ListBox(x0, y0, x1, y1, this);

			addWidget(list);

			x0 = contentWidth - 20 - 1 - 1;
			y0 = 3;
			x1 = contentWidth - 1 - 1;
			y1 = 23;
			addWidget(new ButtonWidget(x0, y0, x1,
					y1, this, 0));

			y0 = contentHeight - 20 - 1;
			y1 = contentHeight - 1;
			addWidget(new ButtonWidget(x0, y0, x1,
					y1, this, 1));
		} catch (Exception e) {
		}
	}

	@Override
	public final void keyReleased(int keyCode) {
		if (keyCode == XDict.keyBackspace) {
			String text = input.getString();

			// Backspace trims one character and refreshes the list without the quote filter.
			if (text.length() > 0)
				text = text.substring(0, text.length() - 1);

			setCaption(text);
			updateCandidates();
			return;
		}
		// Digits, star and pound keep the text (null caption) but still clear downPending and
		// reshow the field.
		if ((keyCode >= '0' && keyCode <= '9') || keyCode == '*' || keyCode == '#')
			setCaption(null);
		else {

			switch (getGameAction(keyCode)) {
			// UP reaches the list as KEY_STAR, and a second DOWN in a row as KEY_POUND.
			case Canvas.UP:
				list.handleKey(Canvas.KEY_STAR);
				refresh();
				break;
			case Canvas.FIRE:
				commitCandidate();
				break;
			case Canvas.DOWN:
				// The first DOWN only arms downPending. A second one in a row is passed to the
				// list, and any setCaption disarms it.
				if (downPending)
					list.handleKey(Canvas.KEY_POUND);
				downPending = true;
				refresh();
				break;
			}
		}
	}

	@Override
	public final void setCaption(String text) {
		// A null text leaves the field as it is; the field is shown either way.
		if (text != null)
			input.setString(text);
		downPending = false;
		XDict.showCurrentItem(input);
	}

	private final void filterAndApply(String text) {
		StringBuffer buff = new StringBuffer();
		int n = text.length();
		char ch;
		for (int i = 0; i < n; i++) {
			ch = text.charAt(i);
			// Curly and straight double quotes are dropped before the field is set and searched.
			if (ch == '\u201C' || ch == '\u201D' || ch == '\"')
				continue;
			buff.append(ch);
		}

		text = buff.toString();
		input.setString(text);
		updateCandidates();
	}
}
