/*
 * Builds the main form: a text field whose edits trigger updateCandidates on a ResultsItem below
 * it. buildUi must run before show, redraw, typeLetters, typeDigits or repaintCanvas, since they
 * all use the results item it creates. Menu commands clear the caption, open the history, word
 * list, info or help screens with this form as parent, or exit. Several ScreenHost methods are
 * empty here.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import src.XDict;

public final class MainForm extends Form implements CommandListener, ScreenHost, ItemStateListener {
	private ResultsItem results;
	private TextField input;

	public MainForm() {
		super(UiStrings.appTitle[UiStrings.labelSet]); 
	}
	
	public final void show() {
		results.redraw();
	}
	
	public final void typeLetters(String letters) {
		results.setText(letters);
	}
	
	public final void handleCommand(int command) {
	}
	
	public final void typeSymbols(String symbols) {
	}
	
	public final Candidate buildLeftItem(Cursor cursor) {
		return null;
	}
	
	public final Candidate buildRightItem(Cursor cursor) {
		return null;
	}
	
	public final void redraw() {
		results.redraw();
	}
	
	/**
	 * Both typeLetters and typeDigits put the text into the results item; ItemsScreen uses
	 * typeDigits to hand back a chosen history entry.
	 */
	public final void typeDigits(String digits) {
		results.setText(digits);
	}
	
	public final void select(Cursor cursor) {
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == UiStrings.getCommand(7)) {
			// Clearing the caption and recomputing candidates resets the results display.
			results.setCaption("");
			results.updateCandidates();
		} else if (c == UiStrings.getCommand(8)) {
			XDict.showScreen(new ItemsScreen(this));
		} else if (c == UiStrings.getCommand(9)) {
			XDict.showScreen(new WordListScreen(this));
		} else if (c == UiStrings.getCommand(5)) {
			XDict.showScreen(new InfoScreen(this));
		} else if (c == UiStrings.getCommand(4)) {
			XDict.showScreen(new HelpTextScreen(this, 0));
		} else if (c == UiStrings.getCommand(6)) {
			XDict.exitApp();
		}
	}

	public final void buildUi() {
		int w, h;
		
		input =  new TextField(UiStrings.queryLabel[UiStrings.labelSet], "", 20, TextField.ANY);
		append(input);
		
		w = getWidth() - 1;
		h = getHeight() - 48;
		results = new ResultsItem(w, h, input);
		results.initLayout();
		append(results);
		
		XDict.mainScreen.setProgress(100);

		UiStrings.attachCommand(this, 7);
		UiStrings.attachCommand(this, 8);
		UiStrings.attachCommand(this, 9);
		UiStrings.attachCommand(this, 4);
		UiStrings.attachCommand(this, 5);
		UiStrings.attachCommand(this, 6);
		
		setCommandListener(this);
		setItemStateListener(this);
		
		// Starting from an empty query, this first update fills the results before any user edit.
		input.setString("");
		results.updateCandidates();
	}

	public final void itemStateChanged(Item item) {
		if (item instanceof TextField) {
			results.updateCandidates();
		}
	}
	
	public final void repaintCanvas() {
		results.refresh();
	}

	public final void setText(String text) {
		//NOP
	}

}
