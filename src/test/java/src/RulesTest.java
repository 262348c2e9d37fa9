/*
 * Checks the rules the screens rely on: WordStore's capacity, duplicates, case-insensitive deletes
 * and persistence; which senses TextSpan accepts; how DefinitionPager splits a definition line and
 * moves its cursor; Big5Decoder on MS950 bytes; and multi-tap on the main canvas. Phone.start runs
 * first because the stores and the canvas need the running emulator.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import unnamed.Big5Decoder;

/** The rules the jobs rest on: the stores, a definition's parse, what can be picked, decoding. */
public class RulesTest {
    @Before
    public void start() throws Exception {
        Phone.start();
    }

    @Test
    public void aFullStoreDropsItsOldestWordAndKeepsEachWordOnce() {
        // Capacity 3; adding one a second time leaves the size at 2.
        WordStore store = new WordStore(3, "rulesFile");
        store.add("one");
        store.add("two");
        store.add("one");
        assertEquals(2, store.size());
        // needsRoom is false while the store is below capacity, and true once a new word would not
        // fit.
        assertFalse(store.needsRoom("three"));
        store.add("three");
        assertTrue(store.needsRoom("four"));
        store.add("four");
        assertEquals(3, store.size());
        // Order after the adds is one, two, three, since the repeated add kept one in its first
        // place. Adding four drops one, leaving two, three, four.
        assertEquals("two", store.first());
        assertEquals("four", store.fromEnd(0));

        // a word is deleted whatever its case, from the list and from the record store
        store.deleteWord("THREE");
        assertEquals(2, store.size());
        // A fresh WordStore with the same name reads the same contents, so the delete reached the
        // record store.
        WordStore reopened = new WordStore(3, "rulesFile");
        assertEquals(2, reopened.size());
        assertEquals("four", reopened.fromEnd(0));
        assertEquals("two", reopened.first());
        reopened.deleteStore();
        assertEquals(0, new WordStore(3, "rulesFile").size());
    }

    @Test
    public void onlyShortPlainSensesCanBePicked() {
        // Up to nine Latin letters or five ideographs pass; ten letters or six ideographs fail.
        String[] valid = {"apple", "ninechars", "\u860b\u679c", "\u4e00\u4e8c\u4e09\u56db\u4e94"};
        String[] invalid = {"(apple)", "=apple", "tencharsxx", "\u4e00\u4e8c\u4e09\u56db\u4e94\u516d",
            "\u4e00\u3010\u4e8c"};
        for (String text : valid) {
            assertTrue(text, span(text, TextSpan.TYPE_BASIC).isValid());
        }
        for (String text : invalid) {
            assertFalse(text, span(text, TextSpan.TYPE_BASIC).isValid());
        }
        // The same word fails as TYPE_ALT, so only TYPE_BASIC spans can be picked.
        assertFalse(span("apple", TextSpan.TYPE_ALT).isValid());
    }

    /**
     * Builds a span at position zero with only its text and type set.
     */
    private static TextSpan span(String text, byte type) {
        TextSpan s = new TextSpan();
        s.set((short) 0, (byte) 0, (short) 0, (byte) 0, text, type, (byte) 1);
        return s;
    }

    @Test
    public void aDefinitionLineParsesIntoLabelsAndNumberedSenses() {
        DefinitionPager pager = new DefinitionPager(200, 300);
        // Underscores become spaces; n. and vt. are labels, commas split senses and the semicolon
        // starts the next label group.
        pager.parse("big_apple @ n.\u860b\u679c,\u679c\u5be6;vt.eat_up");
        assertEquals("big apple", pager.getSegment().getText());
        String[] texts = {"n.", "\u860b\u679c", "\u679c\u5be6", "vt.", "eat up"};
        // Labels have kind 0, and each sense is numbered from 1 after its label.
        int[] kinds = {0, 1, 2, 0, 1};
        int[] types = {2, 1, 1, 2, 1};
        assertEquals(texts.length, pager.getSegments().size());
        for (int i = 0; i < texts.length; i++) {
            TextSpan s = (TextSpan) pager.getSegments().elementAt(i);
            assertEquals(texts[i], s.getText());
            assertEquals(kinds[i], s.getKind());
            assertEquals(types[i], s.getType());
        }
        // the cursor moves over the senses only
        pager.setSelection(0, texts.length - 1);
        // From 0 the cursor skips label n. to 1; from 2 it skips vt. to 4; back from 4 it returns
        // to 2.
        pager.moveNext();
        assertEquals(1, pager.getCursor());
        pager.moveNext();
        pager.moveNext();
        assertEquals(4, pager.getCursor());
        pager.movePrevious();
        assertEquals(2, pager.getCursor());

        // after a label in brackets the text goes on beside it on its line, up to the end
        pager.parse("x @ n.(a[bot]c)d,e");
        TextSpan label = (TextSpan) pager.getSegments().elementAt(2);
        TextSpan rest = (TextSpan) pager.getSegments().elementAt(3);
        assertEquals("c)d,e", rest.getText());
        assertEquals(label.getEndSub(), rest.getStartSub());
        // The rest starts on the label's last line, five units past its end.
        assertEquals(label.getEnd() + 5, rest.getStart());
    }

    @Test
    public void doubleByteCodesDecodeInEveryRowRange() {
        String text = "a\u3000\u4e00\u9f9c\u88c2\u6c23\u88cf";
        byte[] codes = new byte[0];
        try {
            codes = text.getBytes("MS950");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        char[] out = new char[20];
        Big5Decoder decoder = new Big5Decoder();
        // decode returns the number of chars written, so the string is built from exactly those.
        assertEquals(text, new String(out, 0, decoder.decode(codes, codes.length, out, out.length)));
        assertEquals(";", new String(out, 0, decoder.decode(new byte[] {(byte) 0xfe, 0x40}, 2, out, 20)));
    }

    @Test
    public void repeatedPressesOfOneDigitCycleThroughItsLetters() throws Exception {
        DictionaryCanvas main = Phone.search("beat");
        // the seventh press wraps round to d, the eighth gives e
        for (int i = 0; i < 8; i++) {
            main.keyPressed(Canvas.KEY_NUM3);
            main.keyReleased(Canvas.KEY_NUM3);
        }
        // another digit commits the pending letter at once
        main.keyPressed(Canvas.KEY_NUM2);
        main.keyReleased(Canvas.KEY_NUM2);
        // The field holds only committed letters: e is in, the pending a from key 2 is not yet.
        assertEquals("beate", ((SearchField) Phone.field(main, "searchField")).getText());
        Thread.sleep(800);
        assertEquals("beatea", ((SearchField) Phone.field(main, "searchField")).getText());
    }
}
