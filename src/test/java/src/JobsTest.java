/*
 * Drives XDict inside the emulator the way its user would, through Phone: searches are typed into
 * the search form, keys and taps go straight to a canvas's handlers, and soft-key commands are
 * pressed by their labels. Assertions read what the screens hold, often through private fields
 * fetched by reflection, and check the result rows and the history and bookmark stores.
 * Phone.start launches the emulator only once per JVM, so each test inherits the screen and store
 * contents the test before it left. Tests that count on a store's contents delete it first, and
 * each action that changes the screen is followed by waitFor before the next step.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** One test for each of the program's jobs, run as its user runs them. */
public class JobsTest {
    @Before
    public void start() throws Exception {
        // Starting a second time returns at once, so nothing is reset here; each test sets up its
        // own screen by searching.
        Phone.start();
    }

    @Test
    public void searchFromTheFormHighlightsTheHeadword() throws Exception {
        // Phone.search opens the form, types the query, presses 確定 and returns the main canvas
        // once it is shown.
        DictionaryCanvas main = Phone.search("beat");
        assertEquals("beat", Phone.selected());
        // drawing the list leaves the canvas's drawing area whole
        assertEquals(main.getWidth(), main.getGraphics().getClipWidth());
        Phone.search("引檢");
        assertEquals("引檢", Phone.selected());
        // An empty query lands on the first English headword.
        Phone.search("");
        assertEquals("a", Phone.selected());
        // past the last English headword the page ends on it, once, highlighted
        Phone.search("zzz");
        assertEquals("zucchini", Phone.selected());
        ListItem[] rows = Phone.rows();
        assertEquals("zucchini", rows[rows.length - 1].label);
        // The row above the last must differ, so the final headword is not padded or repeated to
        // fill the page.
        assertNotEquals("zucchini", rows[rows.length - 2].label);

        // 取消 leaves the main screen as it was, 清除 empties the field, 輸入 opens the form again
        Phone.search("chamber");
        Phone.command("輸入");
        Form form = (Form) Phone.waitFor(SearchForm.class);
        ((TextField) form.get(0)).setString("onion");
        Phone.command("清除");
        assertEquals("", ((TextField) form.get(0)).getString());
        // The field was emptied before cancelling, yet the highlight stays on chamber, so 取消 runs
        // no search.
        Phone.command("取消");
        Phone.waitFor(DictionaryCanvas.class);
        assertEquals("chamber", Phone.selected());
    }

    @Test
    public void digitKeysTypeIntoTheSearchFieldByMultiTap() throws Exception {
        DictionaryCanvas main = Phone.search("beat");
        // Two presses of 2 pick the key's second letter while it is still pending.
        Phone.key(main, Canvas.KEY_NUM2);
        Phone.key(main, Canvas.KEY_NUM2);
        // The pause gives the pending letter time to be committed before the field is read.
        Thread.sleep(800);
        assertEquals("beatb", ((SearchField) Phone.field(main, "searchField")).getText());
        // The list follows the field: the search for beatb lands on beatba.
        assertEquals("beatba", Phone.selected());
        // 1 keeps opening the entry
        Phone.key(main, Canvas.KEY_NUM1);
        Phone.waitFor(DictScreen.class);
    }

    @Test
    public void movingScrollsEntryByEntryAndTheButtonsPage() throws Exception {
        DictionaryCanvas main = Phone.search("beat");
        ItemListView list = (ItemListView) Phone.field(main, "resultList");
        int rowCount = list.getRowCount();
        // With N rows and the highlight on row 0, N-1 presses reach the bottom row and the Nth
        // scrolls the list one entry while the highlight stays there.
        for (int i = 0; i < rowCount; i++) {
            Phone.key(main, Canvas.KEY_POUND);
        }
        // the highlight reached the bottom row and the list scrolled one entry
        assertEquals(rowCount - 1, list.getSelected());
        assertEquals("beataa", Phone.rows()[0].label);
        // UP moves the highlight up one row without scrolling.
        Phone.key(main, Phone.action(Canvas.UP));
        assertEquals(rowCount - 2, list.getSelected());

        // Region 3 is the down button and region 2 the up button; the offset of 5 puts the tap
        // inside each.
        IconButton down = (IconButton) main.regions.elementAt(3);
        Phone.tap(main, down.savedX + 5, down.savedY + 5);
        // The bottom row lands 2N-1 entries after beataa, so the top row moved on by a whole page
        // of N entries.
        assertEquals(entryAfter("beataa", 2 * rowCount - 1), Phone.rows()[rowCount - 1].label);
        IconButton up = (IconButton) main.regions.elementAt(2);
        Phone.tap(main, up.savedX + 5, up.savedY + 5);
        assertEquals("beataa", Phone.rows()[0].label);
    }

    /**
     * Works out the expected entry without the UI: the cursor starts where a search for the word
     * lands, the same way DictionaryTest builds it, and steps forward. The -1 that next returns at
     * the end of a half is not checked.
     */
    private static String entryAfter(String word, int steps) {
        DictionaryLookup lookup = new DictionaryLookup();
        Link l = lookup.lookup(word);
        Cursor c = new Cursor(l.index, l.target.code);
        for (int i = 0; i < steps; i++) {
            c.next();
        }
        return lookup.headwordText(c);
    }

    @Test
    public void openingAnEntryShowsItsDefinitionAndKeepsItInTheHistory() throws Exception {
        // The history is emptied first, so its newest entry can only come from this test.
        DictionaryCanvas.historyStore.deleteStore();
        DictionaryCanvas main = Phone.search("beatbb");
        // FIRE opens the highlighted entry.
        Phone.key(main, Phone.action(Canvas.FIRE));
        DictScreen screen = (DictScreen) Phone.waitFor(DictScreen.class);
        assertEquals("beatbb", screen.model.getSegment().getText());
        TextSpan phonetic = (TextSpan) screen.model.getSegments().elementAt(0);
        assertEquals(3, phonetic.getType());
        // fromEnd(0) is the newest word, the entry just opened.
        assertEquals("beatbb", DictionaryCanvas.historyStore.fromEnd(0));

        // a tap on a row opens that row's entry
        Phone.command("返回");
        Phone.waitFor(DictionaryCanvas.class);
        ItemListView list = (ItemListView) Phone.field(main, "resultList");
        // The label is read before the tap, which replaces the main screen.
        String word = Phone.rows()[2].label;
        // The y value top + 2 × rowHeight + 2 falls just inside the third row, index 2.
        Phone.tap(main, list.left + 5, list.top + 2 * list.rowHeight + 2);
        assertEquals(word, ((DictScreen) Phone.waitFor(DictScreen.class)).model.getSegment().getText());
    }

    /**
     * The test fails if it runs past a minute instead of blocking the run.
     */
    @Test(timeout = 60000)
    public void aLongDefinitionPagesByKeysAndButtons() throws Exception {
        DictionaryCanvas main = Phone.search("beat");
        // showText is given a made-up line in the dictionary's format, headword, @, a label and
        // comma-separated senses. Its forty senses are more than one page holds.
        DictScreen screen = main.definitionScreen;
        StringBuffer line = new StringBuffer("beat @ n.");
        for (int i = 0; i < 40; i++) {
            line.append("sense").append(i).append(',');
        }
        screen.showText(line + "end");
        Phone.waitFor(DictScreen.class);
        Phone.key(screen, Phone.action(Canvas.DOWN));
        // One DOWN moves the position on by exactly one page of lines, from 0 to getLinesPerPage.
        assertEquals(screen.model.getLinesPerPage(), screen.model.getPosition());
        // On this screen region 0 is the up button and region 1 the down button.
        IconButton up = (IconButton) screen.regions.elementAt(0);
        Phone.tap(screen, up.savedX + 5, up.savedY + 5);
        assertEquals(0, screen.model.getPosition());
        IconButton down = (IconButton) screen.regions.elementAt(1);
        Phone.tap(screen, down.savedX + 5, down.savedY + 5);
        assertEquals(screen.model.getLinesPerPage(), screen.model.getPosition());

        // a Latin word wider than a line is cut, and the next sense starts on the line after it
        StringBuffer word = new StringBuffer();
        for (int i = 0; i < 8; i++) {
            word.append("abcdefghij");
        }
        // The eighty-letter sense follows n. directly, so it is segment 1 and end is segment 2.
        screen.showText("beat @ n." + word + ",end");
        TextSpan longSense = (TextSpan) screen.model.getSegments().elementAt(1);
        TextSpan end = (TextSpan) screen.model.getSegments().elementAt(2);
        assertTrue(longSense.getEndSub() > longSense.getStartSub());
        assertEquals(longSense.getEndSub() + 1, end.getStartSub());
    }

    @Test
    public void aSenseIsLookedUpOnTheMainScreen() throws Exception {
        DictionaryCanvas main = Phone.search("beatbb");
        Phone.key(main, Phone.action(Canvas.FIRE));
        DictScreen screen = (DictScreen) Phone.waitFor(DictScreen.class);
        // RIGHT moves the cursor onto the first sense, which must be one that can be looked up.
        Phone.key(screen, Phone.action(Canvas.RIGHT));
        TextSpan sense = (TextSpan) screen.model.getSegments().elementAt(screen.model.getCursor());
        assertTrue(sense.isValid());
        // FIRE on a highlighted sense returns to the main screen with that sense searched.
        Phone.key(screen, Phone.action(Canvas.FIRE));
        Phone.waitFor(DictionaryCanvas.class);
        assertEquals(sense.getText(), Phone.selected());

        // a tap on a sense looks it up too
        Phone.key(main, Canvas.KEY_NUM1);
        screen = (DictScreen) Phone.waitFor(DictScreen.class);
        sense = (TextSpan) screen.model.getSegments().lastElement();
        // listTop is private to the screen's class or a superclass; Phone.field walks up the
        // superclasses to find it.
        int top = (Integer) Phone.field(screen, "listTop");
        // The tap goes four units into the last sense's first line: listTop plus its line index
        // times the line height, plus 2.
        Phone.tap(screen, sense.getStart() + 4, top + sense.getStartSub() * screen.model.getLineHeight() + 2);
        Phone.waitFor(DictionaryCanvas.class);
        assertEquals(sense.getText(), Phone.selected());

        // FIRE with no sense highlighted, and 返回, go back to the main screen
        Phone.key(main, Phone.action(Canvas.FIRE));
        screen = (DictScreen) Phone.waitFor(DictScreen.class);
        Phone.key(screen, Phone.action(Canvas.FIRE));
        Phone.waitFor(DictionaryCanvas.class);
        Phone.key(main, Canvas.KEY_NUM1);
        Phone.waitFor(DictScreen.class);
        Phone.command("返回");
        Phone.waitFor(DictionaryCanvas.class);
    }

    @Test
    public void aBookmarkIsAddedAndAFullListAsksFirst() throws Exception {
        // The store is emptied so beat is its only word when the first bookmark is added.
        WordStore bookmarks = DictionaryCanvas.bookMarkStore;
        bookmarks.deleteStore();
        DictionaryCanvas main = Phone.search("beat");
        Phone.key(main, Phone.action(Canvas.FIRE));
        Phone.waitFor(DictScreen.class);
        Phone.command("書籤");
        assertEquals("此字彙已成功加入書籤！", ((Alert) Phone.waitFor(Alert.class)).getString());
        assertEquals("beat", bookmarks.fromEnd(0));

        // beat plus fourteen more makes fifteen, the capacity the stores are opened with further
        // down, so the store is now full.
        for (int i = 1; i < 15; i++) {
            bookmarks.add("word" + i);
        }
        // Waits until the alert is gone and the entry screen is back before the next search.
        Phone.waitFor(DictScreen.class);
        Phone.search("chamber");
        Phone.key(main, Phone.action(Canvas.FIRE));
        Phone.waitFor(DictScreen.class);
        Phone.command("書籤");
        assertTrue(((Alert) Phone.waitFor(Alert.class)).getString().startsWith("書籤容量已滿"));
        // Declining keeps the full store as it was, with beat still the oldest.
        Phone.command("取消");
        Phone.waitFor(DictScreen.class);
        assertEquals("beat", bookmarks.first());
        Phone.command("書籤");
        Phone.waitFor(Alert.class);
        // Accepting drops the oldest word, beat, and adds chamber: the size stays 15, word1
        // becomes the oldest and chamber the newest.
        Phone.command("確定");
        assertEquals("此字彙已成功加入書籤！", ((Alert) Phone.waitFor(Alert.class)).getString());
        assertEquals(15, bookmarks.size());
        assertEquals("word1", bookmarks.first());
        assertEquals("chamber", bookmarks.fromEnd(0));
    }

    @Test
    public void theHistoryListsLookedUpWordsNewestFirst() throws Exception {
        DictionaryCanvas.historyStore.deleteStore();
        DictionaryCanvas main = Phone.search("beat");
        Phone.command("歷史");
        Phone.waitFor(HistoryScreen.class);
        // With an empty history, 確定 is not offered, as there is no word to pick.
        assertFalse(Phone.labels().contains("確定"));
        Phone.command("返回");

        for (String word : new String[] {"beat", "chamber", "onion"}) {
            Phone.search(word);
            // KEY_NUM1 opens each entry, which is what writes it to the history.
            Phone.key(main, Canvas.KEY_NUM1);
            Phone.waitFor(DictScreen.class);
        }
        Phone.command("返回");
        Phone.waitFor(DictionaryCanvas.class);
        Phone.command("歷史");
        HistoryScreen history = (HistoryScreen) Phone.waitFor(HistoryScreen.class);
        assertTrue(Phone.labels().contains("確定"));
        assertEquals("onion", history.list.getRows()[0].label);
        // Newest first: onion on row 0, chamber on row 1, beat on row 2.
        assertEquals("beat", history.list.getRows()[2].label);
        // the up button keeps a list shorter than a page as it is
        IconButton up = (IconButton) history.regions.elementAt(1);
        Phone.tap(history, up.savedX + 5, up.savedY + 5);
        assertEquals("onion", history.list.getRows()[0].label);
        // DOWN moves the highlight to chamber on row 1.
        Phone.key(history, Phone.action(Canvas.DOWN));
        // Only the press is sent here, so the release arrives after the screen has changed back to
        // the main screen.
        history.keyPressed(Phone.action(Canvas.FIRE));
        Phone.waitFor(DictionaryCanvas.class);
        // the key comes up on the main screen, which does not open the entry for it
        main.keyReleased(Phone.action(Canvas.FIRE));
        assertSame(main, Phone.waitFor(DictionaryCanvas.class));
        assertEquals("chamber", Phone.selected());

        Phone.command("歷史");
        Phone.waitFor(HistoryScreen.class);
        // 書籤 on the history screen switches straight to the bookmark list.
        Phone.command("書籤");
        Phone.waitFor(BookListScreen.class);
    }

    @Test
    public void theHistoryPagesByKeysAndButtons() throws Exception {
        WordStore history = DictionaryCanvas.historyStore;
        // Fifteen words give word14 as the newest, shown on the top row, and more words than one
        // page holds.
        history.deleteStore();
        for (int i = 0; i < 15; i++) {
            history.add("word" + i);
        }
        Phone.search("beat");
        Phone.command("歷史");
        HistoryScreen screen = (HistoryScreen) Phone.waitFor(HistoryScreen.class);
        int rows = screen.list.getRowCount();
        // a tap in the strip under the last whole row does nothing
        Phone.tap(screen, screen.list.left + 5, screen.list.top + rows * screen.list.rowHeight);
        assertEquals("word14", screen.list.getRows()[0].label);
        // As on the main screen, rows-1 presses reach the bottom row and the last press scrolls
        // the list one word. With 5 rows, for example, the page then runs from word13 to word9.
        for (int i = 0; i < rows; i++) {
            Phone.key(screen, Canvas.KEY_POUND);
        }
        // past the bottom row the page moves on by one word
        assertEquals("word13", screen.list.getRows()[0].label);
        assertEquals("word" + (14 - rows), screen.list.getRows()[rows - 1].label);
        // FIRE takes the highlighted bottom word and puts it in the main screen's search field.
        Phone.key(screen, Phone.action(Canvas.FIRE));
        Phone.waitFor(DictionaryCanvas.class);
        assertEquals("word" + (14 - rows), ((SearchField) Phone.field(XDict.screen, "searchField")).getText());

        Phone.command("歷史");
        screen = (HistoryScreen) Phone.waitFor(HistoryScreen.class);
        // On the history screen region 2 is the down button and region 1 the up button.
        IconButton down = (IconButton) screen.regions.elementAt(2);
        Phone.tap(screen, down.savedX + 5, down.savedY + 5);
        // The down button moves the page on by a whole page: the top row goes from word14 to
        // word(14-rows).
        assertEquals("word" + (14 - rows), screen.list.getRows()[0].label);
        IconButton up = (IconButton) screen.regions.elementAt(1);
        Phone.tap(screen, up.savedX + 5, up.savedY + 5);
        assertEquals("word14", screen.list.getRows()[0].label);

        // the keys move on from the page the button showed, and 確定 takes the highlighted word
        Phone.tap(screen, down.savedX + 5, down.savedY + 5);
        // From a top row of word(14-rows), UP scrolls back to word(15-rows) and two DOWNs reach
        // word(13-rows). With 5 rows that is word9, then word10, then word8.
        assertEquals("word" + (13 - rows), pickThirdRow(screen));
    }

    /**
     * From the top row, UP scrolls back one word and two DOWNs reach the third row, which 確定
     * picks; returns the word looked up.
     */
    private static String pickThirdRow(BaseCanvas screen) throws Exception {
        Phone.key(screen, Phone.action(Canvas.UP));
        Phone.key(screen, Phone.action(Canvas.DOWN));
        Phone.key(screen, Phone.action(Canvas.DOWN));
        Phone.command("確定");
        Phone.waitFor(DictionaryCanvas.class);
        // The picked word is read from the main screen's search field, where 確定 put it.
        return ((SearchField) Phone.field(XDict.screen, "searchField")).getText();
    }

    @Test
    public void aBookmarkIsPickedAndAllAreDeletedAfterAsking() throws Exception {
        WordStore bookmarks = DictionaryCanvas.bookMarkStore;
        // With the store empty, neither 確定 nor 刪除全部 is offered on the list.
        bookmarks.deleteStore();
        Phone.search("beat");
        Phone.command("書籤");
        Phone.waitFor(BookListScreen.class);
        assertFalse(Phone.labels().contains("確定"));
        assertFalse(Phone.labels().contains("刪除全部"));
        Phone.command("返回");

        bookmarks.add("onion");
        bookmarks.add("chamber");
        Phone.waitFor(DictionaryCanvas.class);
        Phone.command("書籤");
        BookListScreen list = (BookListScreen) Phone.waitFor(BookListScreen.class);
        // Bookmarks are listed newest first, so chamber is on the top row and one # reaches onion.
        assertEquals("chamber", list.listView.getRows()[0].label);
        Phone.key(list, Canvas.KEY_POUND);
        Phone.command("確定");
        Phone.waitFor(DictionaryCanvas.class);
        assertEquals("onion", Phone.selected());

        // a page by the down button, then the keys: 確定 takes the highlighted word
        for (int i = 0; i < 15; i++) {
            bookmarks.add("word" + i);
        }
        Phone.command("書籤");
        list = (BookListScreen) Phone.waitFor(BookListScreen.class);
        IconButton down = (IconButton) list.regions.elementAt(2);
        Phone.tap(list, down.savedX + 5, down.savedY + 5);
        assertEquals("word" + (13 - list.listView.getRowCount()), pickThirdRow(list));

        Phone.command("書籤");
        Phone.waitFor(BookListScreen.class);
        // Deleting everything asks first; only 確定 on the alert empties the store, and the command
        // then disappears.
        Phone.command("刪除全部");
        Phone.waitFor(Alert.class);
        Phone.command("確定");
        Phone.waitFor(BookListScreen.class);
        assertEquals(0, bookmarks.size());
        assertFalse(Phone.labels().contains("刪除全部"));
    }

    @Test
    public void helpAndAboutReturnToTheirScreen() throws Exception {
        DictionaryCanvas main = Phone.search("beat");
        Phone.command("說明");
        // Each screen must come back as the same instance it was opened from: the main canvas, the
        // entry screen, then the search form.
        assertEquals("說明", Phone.waitFor(HelpScreen.class).getTitle());
        Phone.command("返回");
        assertSame(main, Phone.waitFor(DictionaryCanvas.class));
        Phone.command("關於");
        Phone.waitFor(AboutScreen.class);
        Phone.command("返回");
        assertSame(main, Phone.waitFor(DictionaryCanvas.class));

        Phone.key(main, Canvas.KEY_NUM1);
        DictScreen screen = (DictScreen) Phone.waitFor(DictScreen.class);
        Phone.command("說明");
        Phone.waitFor(HelpScreen.class);
        Phone.command("返回");
        assertSame(screen, Phone.waitFor(DictScreen.class));

        // focusInput opens the search form without running a search.
        XDict.mainController.focusInput();
        Phone.waitFor(SearchForm.class);
        Phone.command("關於");
        Phone.waitFor(AboutScreen.class);
        Phone.command("返回");
        Phone.waitFor(SearchForm.class);
    }

    @Test
    public void historyAndBookmarksAreThereAfterAStartAnew() throws Exception {
        // Opening the entry writes onion to the history, and 書籤 then adds it to the bookmarks.
        DictionaryCanvas main = Phone.search("onion");
        Phone.key(main, Canvas.KEY_NUM1);
        Phone.waitFor(DictScreen.class);
        Phone.command("書籤");
        Phone.waitFor(Alert.class);
        // a new start reads the record stores by the names the main screen gives them
        assertEquals("onion", new WordStore(15, "historyFile").fromEnd(0));
        assertEquals("onion", new WordStore(15, "bookMarkFile").fromEnd(0));
        assertNotEquals(-1, DictionaryCanvas.bookMarkCount);
    }
}
