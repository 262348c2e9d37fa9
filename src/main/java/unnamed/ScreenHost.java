/*
 * Callbacks a screen uses to reach its parent: text entry, item building, selection, commands and
 * repainting.
 */
package unnamed;

public interface ScreenHost {
	  void show();
	  void typeLetters(String letters);
	  void handleCommand(int command);
	  void typeSymbols(String symbols);
	  Candidate buildLeftItem(Cursor cursor);
	  Candidate buildRightItem(Cursor cursor);
	  void redraw();
	  void typeDigits(String digits);
	  void select(Cursor cursor);
	  
	  void repaintCanvas();
	  void setText(String text);
}
