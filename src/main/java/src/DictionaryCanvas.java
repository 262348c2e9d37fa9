/*
 * Runs the main lookup screen: it paints a banner frame, a search field, a result list and two
 * scroll buttons, and fills the list with the dictionary entries around the match for the typed
 * query. Typing goes to SearchField, refresh asks DictionaryLookup for the match and walks a
 * Cursor to fill the rows, and key 1 or FIRE records the selected headword in the shared history
 * store and shows its gloss on DictScreen. Menu commands swap in the history, bookmark, about and
 * help screens, each given this canvas to return to.
 */
package src;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DictionaryCanvas 
extends BaseCanvas 
implements CommandListener, Navigator, Refreshable, 
           TextCallback, SelectionListener, PickListener,
		   ItemListener, KeyHandler {
	public static final int MAX_RESULTS = 2000;	
	private SearchField searchField;
	private ItemListView resultList;
	private DictionaryLookup dictionary;
	// scroll bar width
	public static final int SCROLL_BAR_WIDTH = 15;
	// entries per page in dictionary
	public static final int ITEMS_PER_PAGE = 15;
	private static final String BOOKMARK_FILE = "bookMarkFile";
	private static final String HISTORY_FILE = "historyFile";

	private static final String BANNER_PATH = "/icon/banner1.png";
	private static final String BANNER_APP_NAME_PATH = "/icon/banner1ApName.png";
	
	private static final Command inputCommand = 
		new Command( "輸入", Command.SCREEN, 0 );
	private static final Command clearCommand =
		new Command( "清除", Command.SCREEN, 0 );
	private static final Command historyCommand = 
		new Command( "歷史",Command.SCREEN, 0 );	
	private static final Command bookmarkCommand =
		new Command( "書籤", Command.SCREEN, 0);
	private static final Command aboutCommand =
		new Command( "關於", Command.SCREEN, 0);
	private static final Command helpCommand = 
		new Command( "說明", Command.SCREEN, 0);
	private static final Command exitCommand =
		new Command( "退出", Command.SCREEN, 0);
	
	/**
	 * Shared by every instance and built once, when the class loads, in the static block below;
	 * history collects looked-up headwords and the bookmark store is handed to DictScreen.
	 */
	public static WordStore historyStore;
	public static WordStore bookMarkStore;
	/**
	 * Snapshot of the bookmark store's count, taken at class load.
	 */
	public static int bookMarkCount = -1;
	
	static {
	    	historyStore = 
	    		new WordStore(ITEMS_PER_PAGE, HISTORY_FILE);
	    	bookMarkStore = 
	    		new WordStore(ITEMS_PER_PAGE, BOOKMARK_FILE);
	    	
	    	bookMarkCount = bookMarkStore.count;
	}
	
	public static final int MAX_LENGTH = 256;
	String lastQuery;
	DictScreen definitionScreen;
	
	public DictionaryCanvas( ) {
		String label = "查詢:";
		dictionary = new DictionaryLookup();
		
		definitionScreen = 
     	  new DictScreen(this, bookMarkStore);
		// set up the commands for this canvas
		addCommand( inputCommand );
		addCommand( historyCommand );
		addCommand( exitCommand );
		addCommand( bookmarkCommand );
		addCommand( helpCommand );
		addCommand( aboutCommand );
		setCommandListener( this );
		Font font = Font.getDefaultFont();
		int x = 1;
		int y = 2;
		Graphics g = getGraphics();
		g.setColor(0,0,255);
		try {
			Image banner = 
			    Image.createImage(BANNER_PATH);
			Image appName = Image.createImage(BANNER_APP_NAME_PATH);
			
			g.drawImage(banner, 0, 0, Graphics.TOP|Graphics.LEFT);
			// Clips to the 21-pixel banner column so only its top 81 rows show.
			g.setClip(0, 0, 21,81);
		
			int endY = (getHeight()/10 + 1)*10;
			// Tiles image rows 85 to 94 down the column in 10-pixel strips, up to the height
			// rounded up to a multiple of 10; a height of 200 gives endY 210 and strips at 85, 95,
			// up to 205.
			for(int bannerY=85; bannerY < endY; bannerY+=10) {
				g.setClip(0, bannerY,21,10);
				g.drawImage(banner, 0, bannerY-85, Graphics.TOP|Graphics.LEFT);
			}
			// Draws the image from row 98 onward, starting 46 pixels above the bottom, to close
			// the column.
			int bottomY = getHeight() - 46;
			g.setClip(0, getHeight() - 46,21,getHeight()-1);
			g.drawImage(banner, 0, bottomY-98, Graphics.TOP|Graphics.LEFT);
			int currentColor = g.getColor();
			int red = 37;
			int green = 66;
			int blue = 210;
			g.setClip(0, 0, getWidth(), getHeight());
			// Splits the width to the right of the banner column into ten bands, rounding up: a
			// width of 176 leaves 155, giving delta 16.
			int delta = (getWidth() - 21)%10==0 ? ((getWidth()-21)/10 ) :
				((getWidth() - 21)/10 + 1);
			// Each band is one step lighter, from (43, 76, 214) up to (97, 166, 250), painted as
			// 2-pixel strips along the top and bottom edges.
			for(int i=0; i<10; i++) {
				  red += 6;
				  green += 10;
				  blue += 4;
				  g.setColor(red,green,blue);
				  g.fillRect(21+i*delta,0,
					  21+(i+1)*delta,2);
				  g.fillRect(21+i*delta, getHeight()-2, 
					  21+(i+1)*delta, 2);
			}
			// Right-hand border strip, drawn in the last band's colour.
			g.fillRect(getWidth()-3, 0,getWidth()-1,getHeight());
		g.setColor(currentColor);
		
		g.drawImage(appName, 0,85, Graphics.TOP|Graphics.LEFT);
		} catch( java.io.IOException e ) {
		System.out.println( "exception when drawing banner " + 
			e.getMessage() );
		}
		g.drawString(label, x + 21, y, Graphics.TOP|Graphics.LEFT );
		int labelLength = font.stringWidth( label );
		// make room for the prompt label
		x = 3 + labelLength + 3 + 22;
		searchField = new SearchField(
					x, y, getWidth() - 3, 3 + font.getHeight() + 4, this,
					"a");
		searchField.activate();
		regions.addElement( searchField );
		y = 3 + font.getHeight();
		try {
			resultList = new ItemListView(25, y, 
				(getWidth() - 3) - SCROLL_BAR_WIDTH - 7,
				(getHeight() - 4) - SCROLL_BAR_WIDTH + 16, this );
			regions.addElement( resultList );
			// scroll up button
			IconButton scrollUp = new IconButton( 
				(getWidth() - 3)-SCROLL_BAR_WIDTH+1-7, 
				y,
				(getWidth() - 3)-SCROLL_BAR_WIDTH+1+12, y + 12, this,
				0 );
			regions.addElement( scrollUp );
			// scroll down button
			IconButton scrollDown = new IconButton( 
				(getWidth() - 3)-SCROLL_BAR_WIDTH+1-7, 
				(getHeight() - 4) - SCROLL_BAR_WIDTH - (12 + 12) + 20,
				(getWidth() - 3)-SCROLL_BAR_WIDTH+1+12, 
				(getHeight() - 4) - SCROLL_BAR_WIDTH - 12 + 20,
				this, 1 );
			regions.addElement( scrollDown );
		} catch( AppException e ) {
		}
		// Fills the list from the field's initial text "a" before emptying the field, so entries
		// show from the start and later refreshes wait for typed text.
		refresh();
		searchField.setText("");
		searchField.activate();
	}
	
private int normalizeKey( int key ) {
  // maps device specific navigation key codes onto keypad key codes
    switch( key ) {
	case XDict.keyFire:
		key = Canvas.KEY_NUM1;
		break;
	case XDict.keyRight:
		key = Canvas.KEY_NUM6;
		break; 
	case XDict.keyLeft:
		key = Canvas.KEY_NUM4;
		break;
	case XDict.keyDown:
		key = Canvas.KEY_POUND;
		break;
	case XDict.keyUp:
		key = Canvas.KEY_STAR;
		break;
	case 63490:
		key = Canvas.KEY_NUM1;
		break;
	case 63491:
		key = Canvas.KEY_NUM7;
		break;
	case 63492:
		key = Canvas.KEY_NUM3;
		break;
	case 63493:
		key = Canvas.KEY_NUM9;
		break;
	case 63575:
		key = Canvas.KEY_NUM0;
		break;
	default:
		break;
    }
    return key;
  } 

 /**
  * Normalized key recorded by keyPressed; keyReleased acts only when the released key matches it,
  * and then clears it.
  */
 int lastKey;

 
  protected void keyPressed(int key) {
	  // Digit keys other than 1 type into the search field by multi-tap.
	  if (key != Canvas.KEY_NUM1) {
		  searchField.onKeyPressed(key);
	  }
	  // # and *, or the navigation keys mapped onto them, scroll the list on press.
	  key = normalizeKey(key);
      lastKey = key;
    	switch (key) {
    	case Canvas.KEY_POUND:
    		resultList.onKey(key);
    		break;
    	case Canvas.KEY_STAR:
    		resultList.onKey(key);
    		break;
    	}
        repaint();
  }

protected void keyReleased(int key) { 
   // key 1 or FIRE looks up the selected entry, UP and DOWN scroll the list
   // A key pressed on another screen, which then showed this one, is not acted on here.
   if (normalizeKey(key) != lastKey) {
	   return;
   }
   lastKey = 0;
   if (key != Canvas.KEY_NUM1) {
	   searchField.onKeyReleased(key);
   }
   // Normalized again because the check above did not keep its result.
   key = normalizeKey(key);
   // check the canned values
   switch(key) {
   	// Ignored on release so # and * do not scroll a second time after keyPressed; the digits
   	// went to the search field.
   	case Canvas.KEY_POUND: case Canvas.KEY_STAR:
   	case Canvas.KEY_NUM2: case Canvas.KEY_NUM3: case Canvas.KEY_NUM4: case Canvas.KEY_NUM5: 
   	case Canvas.KEY_NUM6: case Canvas.KEY_NUM7: case Canvas.KEY_NUM8: case Canvas.KEY_NUM9: case Canvas.KEY_NUM0:
   		break;
   	case Canvas.KEY_NUM1:
       	lookupSelected();
   		break;
   	default: {
   	   	  // Keys with no keypad mapping fall back to their game action.
   	   	  switch (getGameAction(key)) {
   		case Canvas.UP:
   			resultList.onKey(Canvas.KEY_STAR);
   			return;
   		case Canvas.DOWN:
   			resultList.onKey(Canvas.KEY_POUND);
   			return;
   		case Canvas.FIRE:
   			lookupSelected();
   			return;
   		}
   		return;
   	}
    }
  }

  protected void keyRepeated(int key) {
    
  }
  
  /**
   * Moves the cursor one entry forward; -1 means there is no further entry and yields null,
   * otherwise the item keeps the cursor's row and col so lookupSelected can rebuild the cursor.
   */
  public ListItem nextItem(Cursor c ) {
		int result = c.next();		
		if (result== -1 ) {
			return null;	
		} else {
			ListItem item = new ListItem();
			item.selected = true;
			item.label = dictionary.headwordText(c);
		
			item.slot = c.row;
			item.extra = c.col;
			
			return item;
		}	
	}

	public ListItem previousItem(Cursor c) {
		int result = c.previous();
		
		if (result == -1) {
			return null;	
		} else {	
			ListItem item = new ListItem();
			item.selected = true;
			item.label = dictionary.headwordText(c);
			item.slot = c.row;
			item.extra = c.col;
			return item;
		}
	}
	
	public void select(Cursor c) {
		lookupSelected();	
	}
	
	private void lookupSelected() {
		ListItem[] rows = resultList.getRows();
		// The selection is an absolute index; subtracting the offset gives the row within the
		// visible page, e.g. selected 17 with offset 15 is row 2.
		int selectedRow = resultList.getSelected() - resultList.getOffset();
		int extra = rows[selectedRow].extra;
		// The headword is stored in history before its gloss is fetched and shown.
		historyStore.add(rows[selectedRow].label);
		Cursor c = new Cursor( rows[selectedRow].slot, extra );
		String definition = dictionary.glossText(c);
		definitionScreen.showText( definition );
	}
  	public void refresh() {
	   ListItem[] rows = resultList.getRows();
	   // get the number of rows in the result pane
	   int rowCount = resultList.getRowCount();
	   // get the string to look up
	   String queryText = searchField.getText();
	   // An empty query leaves the current rows as they are.
	   if (queryText.length() == 0) {
		   return;	
	   } 
	   Link l = dictionary.lookup(queryText);
	
	   Cursor c = new Cursor(l.index, l.target.code);
	   // try to count rowCount entries forward
	   int forward;
	   for (forward=0; forward < rowCount; forward++) {
		       if( c.next() == -1 ) { break; }
	   }
	   // after this loop, forward will contain the number 
	   // of entries forward that were valid
	
	   // reset to the first entry found and move backwards
	   c.set(l.index, l.target.code);
	   // If no entry follows the match, it counts as one, so the backing up below puts the match
	   // on the last row.
	   if (forward == 0) {
		   forward = 1;	
	   }
	   // Backs up so the page stays full near the end of the dictionary: with 10 rows and forward
	   // 4, the cursor goes back 6 entries and the match lands on row 6.
	   if (forward != rowCount) {
			for(int i=forward; i < rowCount; i++) 
				c.previous();
	   }
	   // now we can enter the rows in order
	   for(int i=0; i < rowCount; i++) {
			rows[i].selected = true;
			rows[i].index = i;
			rows[i].label = dictionary.headwordText(c);
			rows[i].slot = c.row;
			rows[i].extra = c.col;
			c.next();
	   }
	   // Selects the row holding the match, rowCount - forward, which is 0 when a full page
	   // followed it.
	   resultList.setSelected(rowCount - forward);
	   resultList.activate();
	   // Forces any pending repaint to finish before returning.
	   serviceRepaints();
	}
	/**
	 * Each screen command gets this canvas as the screen to return to; exit ends the MIDlet
	 * through notifyDestroyed.
	 */
	public void commandAction( Command c, Displayable d ) {
		if( c == inputCommand ) {
			XDict.mainController.focusInput();
		} else
		if( c == clearCommand ) {
			searchField.setText("");
			searchField.activate();
		} else
		if( c == historyCommand ) {
			HistoryScreen hs = new HistoryScreen(this, historyStore);
			hs.updateOkCommand();
			Display.getDisplay(BaseCanvas.getApp()).setCurrent(hs);
		} else
		if( c == bookmarkCommand ) {
			BookListScreen bs = new BookListScreen( this, bookMarkStore );
			bs.updateDeleteCommands();
			Display.getDisplay(BaseCanvas.getApp()).setCurrent(bs);
		} else
		if( c == aboutCommand ) {
			Display.getDisplay(BaseCanvas.getApp()).setCurrent(
			  new AboutScreen( this ));					
		} else
		if( c == helpCommand ) {
			Display.getDisplay(BaseCanvas.getApp()).setCurrent(
			  new HelpScreen(this,HelpScreen.MODE_LOOKUP_HELP));
		} else 	
		if( c == exitCommand ) {
			BaseCanvas.getApp().notifyDestroyed();			
		}
	}

	public void reset() {
		
	}

	public void accept(String query) {
		// A blank or whitespace-only query becomes "A".
		if ("".equals(query.trim()))
			query = "A";
			
		// Skips the refresh when the field already holds the query, except for "A", which always
		// refreshes.
		if (searchField.getText().compareTo(query) == 0 &&
		    !query.equals("A")) return;
		searchField.setText(query);
		searchField.activate();
		if ("".compareTo(query) != 0) {
			refresh();
		}
	}
	
	public void onCancel() {
		update();
	}
	
	/**
	 * Shared by onItemPicked and onSelect: puts the text in the field and refills the list around
	 * it.
	 */
	public void lookUp( String query ) {
		searchField.setText( query );
		searchField.activate();
		refresh();
	}
	
	public void onBack() {
		update();
	}

	public void onItemPicked(String text) { 
		lookUp( text );
	}

	public void onSelect(String text) {
		lookUp( text );
	}
	
	/**
	 * Codes 0 and 1 come from the scroll buttons; code 2 moves focus to text input.
	 */
	public void onKey(int keyCode) {
		switch(keyCode) {
		case 0:
			resultList.scrollUp();	
			break;
		case 1:
			resultList.scrollDown();
			break;
		case 2:
			XDict.mainController.focusInput();
			break;
		}
	}
}
