/*
 * Form holding one text field for a lookup query, returning the result to its parent screen. OK
 * passes the text to the parent's accept and Cancel calls its reset; both then show the parent
 * again. Clear empties the field and stays on the form, while About and Help open screens that
 * return here. The parent must implement TextCallback, since it is cast on every command.
 */
package src;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * 說明:查閱關鍵字表單
 * 
 */

public class SearchForm extends Form implements CommandListener {

	Displayable parent;
	private static final Command okCommand = new Command("確定",
			Command.SCREEN, 0);
	private static final Command cancelCommand = new Command("取消",
			Command.SCREEN, 0);
	private static final Command clearCommand = new Command("清除",
			Command.SCREEN, 0);
	private static final Command aboutCommand = new Command("關於",
			Command.SCREEN, 0);
	private static final Command helpCommand = new Command("說明",
			Command.SCREEN, 0);
	private static final Command exitCommand = new Command("退出",
			Command.SCREEN, 0);

	/**
	 * The field is static, so each new SearchForm replaces the one that setQuery and commandAction
	 * use.
	 */
	private static TextField inputField;

	SearchForm(Displayable parent, String query) {
		super("行動字典");
		this.parent = parent;
		// Holds at most 20 characters; a longer query makes TextField throw
		// IllegalArgumentException.
		inputField = new TextField("請輸入查詢字串", query, 20, TextField.ANY);
		append(inputField);
		addCommand(okCommand);
		addCommand(exitCommand);
		addCommand(cancelCommand);
		addCommand(clearCommand);
		addCommand(helpCommand);
		addCommand(aboutCommand);
		setCommandListener(this);
	}

	public void setQuery(String str) {
		inputField.setString(str);
	}

	public void commandAction(Command c, Displayable d) {
		TextCallback backScreen = (TextCallback) parent;
		if (c == okCommand) {
			backScreen.accept(inputField.getString());
		} else if (c == cancelCommand) {
			backScreen.reset();
		} else if (c == clearCommand) {
			// Clear returns early, so the form stays current with the field focused.
			inputField.setString("");
			focusInput();
			return;
		} else if (c == aboutCommand) {
			Display.getDisplay(BaseCanvas.getApp()).setCurrent(new AboutScreen(this));
			return;
		} else if (c == helpCommand) {
			Display.getDisplay(BaseCanvas.getApp()).setCurrent(
					new HelpScreen(this, HelpScreen.MODE_LOOKUP_HELP));
			return;
		} else if (c == exitCommand) {
			// After notifyDestroyed the method still goes on to show parent.
			BaseCanvas.getApp().notifyDestroyed();
		}
		Display.getDisplay(BaseCanvas.getApp()).setCurrent(parent);
	}

	public void focusInput() {
		// Some hosts only focus the field and leave the form hidden, so the form is shown first;
		// showing it again while it is current takes the focus from the field on such a host.
		if (Display.getDisplay(BaseCanvas.getApp()).getCurrent() != this) {
			Display.getDisplay(BaseCanvas.getApp()).setCurrent(this);
		}
		Display.getDisplay(BaseCanvas.getApp()).setCurrentItem(inputField);
	}
}
