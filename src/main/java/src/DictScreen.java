/*
 * Shows the result of a dictionary lookup: DefinitionPager parses the text, paintContent draws the
 * head segment on a blue band and sets listTop, and redraw paints the visible rows below that
 * band. Type 1 segments are links drawn by paintEntry, type 2 are red labels, and type 3 is
 * phonetic text drawn through PhoneticRenderer. Pointer events hit-test the links. Keys and arrow
 * buttons page, move the cursor, or open a link by handing its text to the previous
 * DictionaryCanvas through ItemListener. showText must run first, since redraw and hit tests
 * depend on the parsed model and on listTop.
 */
package src;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import phonetic.PhoneticRenderer;

class DictScreen extends BaseScreen implements KeyHandler, PointerListener {
  private static final boolean showHints = true;
  private static final String percentSign = "%";

  private static final Command bookmarkCommand = new Command("書籤", Command.SCREEN, 0);
  private static final Command backCommand = new Command("返回", Command.BACK, 0);
  private static final Command helpCommand = new Command("說明", Command.SCREEN, 0);
  private static final Command aboutCommand = new Command("關於", Command.SCREEN, 0);

  private static final Command okCommand = new Command("確定", Command.SCREEN, 0);
  private static final Command cancelCommand = new Command("取消", Command.SCREEN, 0);
  private static final Command exitCommand = new Command("退出", Command.SCREEN, 0);

  private static final int padding = 0;
  private static final int colorBlue = 0x0000ff;
  private static final int colorRed = 0xff0000;
  private static final int selectedColor = 0x0000ff;

  private static final int focusColor = 0xE25000;
  private static final int topMargin = 0;
  private static final int leftMargin = 2;

  /**
   * Static, so every DictScreen shares it; paintContent sets it to the bottom of the head band,
   * redraw and handlePointer measure from it, and the list area reads its value at construction.
   */
  private static int listTop;

  WordStore bookmarks;

  // UI components
  private static final Font font = Font.getDefaultFont();

  DefinitionPager model;
  ButtonRegion listArea;

  String query;
  private int panelWidth;
  private int panelHeight;
  // The currently selected entry
  TextSpan selectedItem;

  // Button areas for click detection
  private IconButton downButton;

  /**
   * Kept apart from okCommand though the label matches, so commandAction can tell closing the
   * notice alert from confirming an add to a full bookmark store.
   */
  private Command alertOkCommand = new Command("確定", Command.HELP, 1);

  public DictScreen(DictionaryCanvas previous,WordStore bookmarks) {
    super(previous);
    this.bookmarks = bookmarks;

    int screenWidth = this.getWidth();
    int screenHeight = this.getHeight();

    // Leaves a 37-pixel column for the arrow buttons; a 240x320 canvas gives a 203x311 panel.
    panelWidth = screenWidth - 30 - 7;
    panelHeight = screenHeight - 25 + 16;

    // The pager gets the panel width less 4; the height term subtracts topMargin - padding, which
    // is 0 here, so 203x311 becomes 199x311.
    model = new DefinitionPager(
      panelWidth - 2 - 2,
      panelHeight - (topMargin - padding));

    this.addCommand(bookmarkCommand);
    this.addCommand(backCommand);
    this.addCommand(exitCommand);
    this.addCommand(helpCommand);
    this.addCommand(aboutCommand);
    this.setCommandListener(this);



    int topY = 3 + getGraphics().getFont().getHeight();
    // The upper arrow spans x from width-24 to width-5 (216 to 235 on a 240-pixel canvas) and 12
    // pixels down from just below one font line; its id 0 matches onKey's page-up case.
    IconButton upButton = new IconButton(getWidth() - 3 - 15 + 1 - 7,
        topY,
        getWidth() - 3 - 15 + 1 + 12,
        topY + 12,
        this,
        0);

    this.regions.addElement(upButton);


    // The lower arrow spans y from height-23 to height-11 (297 to 309 on a 320-pixel canvas); its
    // id 1 matches onKey's page-down case.
    downButton = new IconButton(getWidth() - 3 - 15 + 1 - 7,
        getHeight() - 4 - 15 - 12 - 12 + 20,
        getWidth() - 3 - 15 + 1 + 12,
        getHeight() - 4 - 15 - 12 + 20,
        this,
        1);
    this.regions.addElement(downButton);

    // Covers the text panel to the left of the arrow column.
    listArea = new ButtonRegion(leftMargin,
      listTop,
      getWidth() - 3 - 15 + 1 - 7,
      panelHeight, this);
    this.regions.addElement(listArea);
  }
  /**
   * Codes 0 and 1 are the ids given to the upper and lower IconButton; 2 opens the keyboard
   * cursor's entry, as the 1 key does.
   */
  public void onKey(int keyCode) {
    switch(keyCode) {
      case 0:
        model.pageUp();
        redraw();
        break;
      case 1:
        model.pageDown();
        redraw();
        break;
      case 2:
        openSelected();
        break;
      default:
        break;
    }
  }

  public void paintContent() {

    TextSpan item = model.getSegment();
    short maxWidth = model.getWidth();
    int height = model.getLineHeight();

    beginPaint();
    Graphics g = getGraphics();

    // startSub and endSub are the head segment's first and last rows, so equal values mean it fits
    // on one row.
    int pos = padding + font.getHeight() * item.getStartSub();
    int end = padding + font.getHeight() * item.getEndSub();

    // initialize listTop
    listTop = end + font.getHeight();

     // The band covers the head rows plus one font line and ends where listTop starts the list; a
     // one-row head with a 16-pixel font makes both 16.
     g.setColor(colorBlue);
     g.fillRect(0, 0, getWidth() - 1, end + font.getHeight());
     g.setColor(0xffffff);

    if (pos == end) {
      // this is a one line matching
      g.drawString(item.getText(), leftMargin, 0, Graphics.TOP | Graphics.LEFT);
    }
    else {
      // this is a multi line matching
      String text = item.getText();
      int length = text.length();
      short x = item.getStart();
      int lineStart = 0;
      int i;
      for (i = 0; i < length; i++) {
        char curChar = text.charAt(i);
        int curCharWidth = font.charWidth(curChar);
        // A wrapped row starts with the character that overflowed, so x restarts at that
        // character's width rather than 0.
        if (x + curCharWidth >= maxWidth) {
          g.drawSubstring(item.getText(), lineStart, i - lineStart, item.getStart(), pos * height, Graphics.TOP | Graphics.LEFT);
          lineStart = i;
          pos++;
          x = (short)curCharWidth;
        }
        else {
          x += curCharWidth;
        }
      }

      // draw last line
      if (lineStart != i) {
         g.drawSubstring(item.getText(), lineStart, i - lineStart, item.getStart(), pos * height, Graphics.TOP | Graphics.LEFT);
      }
    }

    endPaint();
  }


  /**
   * Order matters: parse first, then paintContent so listTop is set, then redraw for the rows. The
   * translate clears any offset left on the shared Graphics so drawing starts at the screen
   * origin, and clearing selectedItem drops a highlight that belonged to the old text.
   */
  public void showText(String text) {
      selectedItem = null;
      Graphics g = getGraphics();
      g.translate(-g.getTranslateX(), -g.getTranslateY());

      int width = this.getWidth();
      int height = this.getHeight();
      model.parse(text);

      paintContent();
      g.setClip(0, 0, panelWidth, panelHeight);
      redraw();
      g.setClip(0, 0, width, height);
      Display.getDisplay(BaseCanvas.getApp()).setCurrent(this);
  }

  /**
   * Draws the whole label in one row, at its start row less the scroll position and at x 0, with
   * no wrapping.
   */
  private void paintLabel(Graphics g, TextSpan item) {
    String text = item.getText();
    byte startIndex = item.getStartSub();
    int position = model.getPosition();
    int height = model.getLineHeight();
    g.setColor(colorRed);
    g.drawString(text, padding, (startIndex - position) * height,
      Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Draws one link in rows relative to the scroll position. focused marks the keyboard cursor and
   * adds an underline, item == selectedItem marks a pointer highlight, and invalid entries are
   * drawn black. margin is compared with the entry's start when a row wraps; redraw passes 0.
   */
  private void paintEntry(Graphics g, TextSpan item, int margin, boolean focused) {
    String text = item.getText();
    int length = text.length();
    int height = model.getLineHeight();

    short maxWidth = model.getWidth();
    int position = model.getPosition();
    byte kind = item.getKind();

    boolean printed = false;
    boolean underline = false;

    if (focused) {
      g.setColor(colorBlue);
      underline = true;
    }
    else if (item == selectedItem) {
      g.setColor(focusColor);
    }
    else if (item.isValid()) {
      g.setColor(colorBlue);
    }
    else
      g.setColor(0);

    // Kinds other than 0 and -1 get a numeric prefix such as "3."; other text has no offset.
    int prefixWidth = 0;
    if (kind != 0 && kind != -1) {
      String strNumber = String.valueOf(kind);

      prefixWidth = font.stringWidth(strNumber + '.');
      g.drawString(strNumber + '.', item.getStart(),
        (item.getStartSub() - position) * height,
        Graphics.TOP | Graphics.LEFT);
    }

    // maxX is the x of the first character and also the x at which every row of this entry is
    // drawn; key marks where the current row begins and cursor the latest break point.
    short x = (short) (item.getStart() + prefixWidth);
    short maxX = x;
    int cursor = 0;
    int pos = item.getStartSub();
    int key = 0;
    for (int i = 0; i < length; i++) {
      char curChar = text.charAt(i);
      int curCharWidth = font.charWidth(curChar);
      // On overflow the row is cut at cursor, just after the last non-letter, so Latin words are
      // not split unless one is wider than a whole row. i is rewound to cursor and the characters
      // after it are measured again on the next row.
      if (x + curCharWidth >= maxWidth) {
        // If no break point has appeared since the row began, a later row is cut at the
        // overflowing character. On the first row cursor stays at key, so that row is left empty
        // and the word starts on the next row.
        if (cursor == key && pos != item.getStartSub()) cursor = i;
        // if it is the new paragraph add the tab
        if (item.getStart() != margin) {
          x = (short) margin;
        }
        else {
          x = maxX;
        }
        i = cursor;
        // Rows above the scroll position are measured but not drawn, so the rows after them keep
        // their numbers.
        if (pos - position >= 0) {
          g.drawSubstring(text, key, cursor - key, maxX,
            (pos - position) * height, Graphics.TOP | Graphics.LEFT);
        }

        if (underline) {
          // The underline sits two pixels above the bottom of the row and is as wide as the drawn
          // text.
          g.drawLine(maxX, ( (pos - position) + 1) * height - 2,
            maxX + font.substringWidth(text, key, cursor - key), ( (pos - position) + 1) * height - 2);
        }

        // The limit shrinks by maxX only once, after the first row.
        if (pos == item.getStartSub()) maxWidth -= maxX;
        pos++;
        printed = true;
        key = i;
      }
      else {
        printed = true;
        x += curCharWidth;
        if (!((curChar >= 'a' && curChar <= 'z') ||
              (curChar >= 'A' && curChar <= 'Z'))) { // the char is not english
          cursor = i + 1;
        }
      }
    }

    // printed is set on every pass of the loop, so empty text draws nothing; otherwise the rest of
    // the text from key goes on the final row.
    if (printed) {
      g.drawSubstring(text, key, length - key, maxX,
        (pos - position) * height, Graphics.TOP | Graphics.LEFT);
      if (underline) {
        g.drawLine(maxX, ( (pos - position) + 1) * height - 2,
          maxX + font.substringWidth(text, key, length - key),
          ( (pos - position) + 1) * height - 2);
      }
    }
  }

  /**
   * indicate=true (press, drag) only moves the highlight; false (release) opens the entry. Touches
   * above listTop are ignored. A miss, or a hit on an invalid entry, clears any highlight.
   */
  private void handlePointer(int pointerX, int pointerY, boolean indicate) {
    // Same test as pointerY < listTop, so taps on the head band do nothing.
    if (pointerY - listArea.top < listTop - listArea.top) return;
    pointerY = pointerY - (listTop - listArea.top);
    int start = model.getPosition();
    // Visible rows run from the scroll position up to but not including end.
    int end = start + model.getLinesPerPage();
    int height = model.getLineHeight();

    int current = -1;
    Vector data = model.getSegments();

    for (int i = 0; i < data.size(); i++) {
      TextSpan entry = (TextSpan) data.elementAt(i);

        byte left = entry.getStartSub();
        byte right = entry.getEndSub();
        if (right >= start) {
        // The scan stops at the first segment that both starts and ends at or past end, so later
        // segments are taken to lie lower.
        if (left >= end && right >= end) break;
        if (current == -1) current = i;

        if (entry.getType() == 1) {
          // see if the point is within entry
          int top = (entry.getStartSub() - start) * height;
          // The hit box spans the entry's rows: rows 5 to 6 at position 4 with height 20 give y
          // from 20 to 60, and x runs from getStart to getEnd.
          int bottom = (entry.getEndSub() - start + 1) * height;

          if (entry.getStart() <= pointerX && entry.getEnd() >= pointerX && top <= pointerY && bottom >= pointerY) {
              if (indicate) {
                if (entry == selectedItem) // if it is selected do nothing
                  return;
                if (!entry.isValid())
                   break;

                selectedItem = entry;
                redraw();
                return;
              }
              else {
                if (!entry.isValid())
                   break;
                openEntry(entry);
                return;
              }
          }
        }
      }
    }
    // Reached on a miss or on a hit on an invalid entry.
    if (selectedItem != null) {
        selectedItem = null;
        redraw();
    }
  }
  public void onRelease(int pointerX, int pointerY) {
      handlePointer(pointerX, pointerY, false);
  }
  public void onDrag(int pointerX, int pointerY) {
     handlePointer(pointerX, pointerY, true);
  }
  public void onPress(int pointerX, int pointerY) {
     handlePointer(pointerX, pointerY, true);
  }

  /**
   * Repaints only the list panel below listTop, clipped and translated so segment rows are drawn
   * from y 0, then restores screen coordinates and either draws the arrows or blanks them.
   */
  public void redraw() {

    beginPaint();
    Graphics g = getGraphics();
    g.setColor(0xffffff); // just fill the area other than scrollbar
    g.fillRect(leftMargin, listTop,
               panelWidth,
               panelHeight - (listTop - topMargin));

    g.setClip(leftMargin, listTop,
      panelWidth,
      panelHeight - (listTop - topMargin));

    g.setColor(0x000000);

    int start = model.getPosition();
    int end = start + model.getLinesPerPage();
    int height = model.getLineHeight();
    int pos = 0;

    int current = -1;

    // remember the cursor
    int index = model.getCursor();

    pos = listTop;
    // From here on, row 0 of the list sits at listTop on screen.
    g.translate(leftMargin, pos);

    Vector data = model.getSegments();

    int i;
    for (i = 0; i < data.size(); i++) {
      TextSpan entry = (TextSpan) data.elementAt(i);

      byte left = entry.getStartSub();
      byte right = entry.getEndSub();
      if (right >= start) {
        if (left >= end && right >= end) break;
        if (current == -1) current = i;

        // focused follows the model's keyboard cursor, which is a segment index, not the pointer
        // highlight.
        boolean focused = (index == i);
        if (entry.getType() == 3) { // words
            // Phonetic text whose first row is scrolled above the panel is skipped whole.
            if(model.getPosition() <= entry.getStartSub()) {
                PhoneticRenderer.draw(g, entry.getText(), entry.getStart(), entry.getStartSub() - model.getPosition(), 0, getWidth());
            }

        }
        else if (entry.getType() == 1) {
          // entry

          paintEntry(g, entry, 0, focused);
        }
        else if (entry.getType() == 2) {
          // label
          paintLabel(g, entry);
        }
      }


    }

    g.setColor(0xffffff);
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    int buttonRegionSize = 29;

    g.fillRect(0, screenHeight - buttonRegionSize, screenWidth, buttonRegionSize);

    // i is where the scan stopped, so i - 1 is the last segment looked at: if segments 2 to 5 show
    // and 6 stops the scan, this passes 2 and 5. current stays -1 when nothing is visible.
    model.setSelection(current, i - 1);

    // Undoes the list translation and clip so the buttons are painted in screen coordinates.
    g.translate( -leftMargin, -listTop);
    g.setClip(0, 0, getWidth(), getHeight());

    if (model.hasMultiplePages()) {

      paintScrollBars(g);
    }
    else {
      paintButtonArea(g);
    }


    endPaint();
  }

  /**
   * Blanks a 21-pixel-wide, 20-row area at each arrow's corner, the same corners as in the
   * constructor, when the text fits on one page.
   */
  void paintButtonArea(Graphics g) {
      int buttonSize = 20;
      int leftX = getWidth() - 3 - 15 + 1 - 7;
      int topY = 3 + getGraphics().getFont().getHeight();

      int bottomY =
          getHeight() - 4 - 15 - 12 - 12 + 20;

      // Paint over both arrow buttons
      int oldColor = g.getColor();
      g.setColor(0xffffff);

      for (int i = 0; i < 20; i++) {
        g.drawLine(leftX, topY + i, leftX + 20, topY + i);
        g.drawLine(leftX, bottomY + i, leftX + 20, bottomY + i);
      }
      g.setColor(oldColor);

  }

  /**
   * Both arrows are drawn through downButton, with icon 0 at the top and icon 1 at the bottom.
   */
  void paintScrollBars(Graphics g) {
    int leftX = getWidth() - 3 - 15 + 1 - 7;
    int topY = 3 + getGraphics().getFont().getHeight();
    int bottomY = getHeight() - 4 - 15 - 12 - 12 + 20;

    downButton.drawIcon(g, leftX, topY, 0);
    downButton.drawIcon(g, leftX, bottomY, 1);
  }

  /**
   * Moves the keyboard cursor; bound to the 9 key and to right.
   */
  private void moveDown() {
      model.moveNext();
      redraw();
  }

  /**
   * Moves the keyboard cursor back; bound to the 7 key and to left.
   */
  private void moveUp() {
    model.movePrevious();
    redraw();
  }

  /**
   * The word bookmarked is the head segment's text from model.getSegment().
   */
  public void commandAction(Command c, Displayable d){
      if (c == bookmarkCommand) {
          Alert a = null;
          MIDlet midlet = BaseCanvas.getApp();
          String word = model.getSegment().getText();
          // When the store needs room, the add waits for okCommand on a confirmation alert;
          // otherwise the word is added at once and a two-second notice is shown over this screen.
          boolean overflow = bookmarks.needsRoom(word);

          if (overflow) {
            a = new Alert("書籤",
                "書籤容量已滿，加入此字彙會刪除書籤中最早一筆記錄。\n\n" +
                "請問是否確定要加入新書籤？", null, AlertType.CONFIRMATION);
            a.addCommand(okCommand);
            a.addCommand(cancelCommand);
            a.setCommandListener(this);

            try {
              Display.getDisplay(midlet).setCurrent(a);
            } catch (Throwable e) {
                // Ignore this.
            }
          }

          if (!overflow) {
            bookmarks.add(word);
              a = new Alert("書籤");
              a.setTimeout(2000);
              a.addCommand(alertOkCommand);
              a.setString("此字彙已成功加入書籤！");
              a.setCommandListener(this);

              // make sure that this canvas is visible to the user.
              Display.getDisplay(BaseCanvas.getApp()).setCurrent(a, this);

          }
      }
      else if (c == Alert.DISMISS_COMMAND) {

          // An Alert with a listener receives DISMISS_COMMAND when its timeout ends; this returns
          // to the list.
          Display.getDisplay(BaseCanvas.getApp()).setCurrent(this);

      }
      else if (c == okCommand) {
          // Reads the head segment again on confirmation, since the alert holds no copy of the
          // word.
          bookmarks.add(model.getSegment().getText());

          Alert a = new Alert("書籤");
          a.setTimeout(2000);
          a.addCommand(alertOkCommand);
          a.setString("此字彙已成功加入書籤！");
          a.setCommandListener(this);

          // make sure that this canvas is visible to the user.
          Display.getDisplay(BaseCanvas.getApp()).setCurrent(a, this);
      }
      else if (c == cancelCommand) {

        Display.getDisplay(BaseCanvas.getApp()).setCurrent(this);

      }
      else if (c == backCommand) {

          this.goBack();

      }
      else if (c == helpCommand) {
          Display.getDisplay(BaseCanvas.getApp()).setCurrent(new HelpScreen(this, HelpScreen.MODE_SCROLL_HELP));
      }
      else if (c == aboutCommand) {
        Display.getDisplay(BaseCanvas.getApp()).setCurrent(new AboutScreen(this));
      }
      else if (c == alertOkCommand) {

          Display.getDisplay(BaseCanvas.getApp()).setCurrent(this);
      }
      else if (c == exitCommand) {

          // Ends the MIDlet at once, without calling destroyApp.
          BaseCanvas.getApp().notifyDestroyed();
      }
  }

  /**
   * Game actions are turned into keypad codes so the joystick and keypad share one switch: up and
   * down page like * and #, left and right move the cursor like 7 and 9, and fire opens an entry
   * like 1. Pressing down, for example, becomes KEY_POUND and pages down.
   */
  protected void keyReleased(int keyCode) {
      // Map the keyCode to the corresponding keypad number
      switch(getGameAction(keyCode)) {
          case UP:
              keyCode = KEY_STAR;
              break;
          case LEFT:
              keyCode = KEY_NUM7;
              break;
          case RIGHT:
              keyCode = KEY_NUM9;
              break;
          case DOWN:
              keyCode = KEY_POUND;
              break;
          case FIRE:
              keyCode = KEY_NUM1;
              break;
          default:
              break;
      }

      switch (keyCode) {
          case KEY_POUND:{
              model.pageDown();
              redraw();
          }
          break;
          case KEY_STAR:{
              model.pageUp();
              redraw();
          }
          break;
          case KEY_NUM1:{
              openSelected();
          }
          break;
          case KEY_NUM7:{
              moveUp();
          }
          break;
          case KEY_NUM9:{
              moveDown();
          }
          break;
          default:
              break;
      }
  }

	/**
	 * previous must also implement ItemListener or the cast fails; the link's text starts a new
	 * lookup, and the previous canvas is shown again.
	 */
	private void openEntry(TextSpan entry) {
        ItemListener listener = (ItemListener) previous;
		listener.lookUp(entry.getText());
    Display.getDisplay(BaseCanvas.getApp()).setCurrent(previous);
	}

  private void openSelected() {
      // A cursor of -1 means no entry is selected, so 1 or fire leaves the screen instead.
      if (model.getCursor() == -1) {
          goBack();
      }
      else {
          Vector segments = model.getSegments();
          openEntry((TextSpan) segments.elementAt(model.getCursor()));
      }
  }
}
