package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The dictionary's search and stepping, through DictionaryLookup and Cursor on the built data. */
public class DictionaryTest {
    private static final short FIRST_CHINESE_PART = 118;
    private DictionaryLookup lookup;

    @Before
    public void start() throws Exception {
        Phone.start();
        lookup = new DictionaryLookup();
    }

    private Cursor found(String word) {
        Link l = lookup.lookup(word);
        return new Cursor(l.index, l.target.code);
    }

    @Test
    public void everyIndexWordAndTheEntriesBetweenAreFoundExactly() {
        for (short n = 0; n < WordList.count(); n++) {
            String word = WordList.get(n);
            Link l = lookup.lookup(word);
            assertTrue(word, l.target.enabled);
            assertEquals(word, DictionaryLookup.encodeSpaces(lookup.headwordText(found(word))));

            // a made-up entry inside the part, English or Chinese
            String madeUp = lookup.headwordText(new Cursor(n, LookupTable.lookup(n) / 2));
            assertTrue(madeUp, lookup.lookup(madeUp).target.enabled);
            assertEquals(madeUp, lookup.headwordText(found(madeUp)));
        }
    }

    @Test
    public void searchingPastTheLastHeadwordStaysInItsHalf() {
        assertEquals("zucchini", lookup.headwordText(found("zzz")));
        assertEquals("\u9f9c\u88c2", lookup.headwordText(found("\u9f9c\u88c2\u9f9c")));
        // before the first headword of a half, the search lands on it
        assertEquals("a", lookup.headwordText(found("A")));
        assertEquals(lookup.headwordText(new Cursor(FIRST_CHINESE_PART, 0)), lookup.headwordText(found("\u4e00")));
    }

    /** Steps through a half: each entry once, in order, across every part. */
    private int walk(Cursor c) {
        String last = lookup.headwordText(c);
        int steps = 1;
        while (c.next() != -1) {
            String word = lookup.headwordText(c);
            assertTrue(last + " before " + word, last.toUpperCase().compareTo(word.toUpperCase()) < 0);
            last = word;
            steps++;
        }
        return steps;
    }

    @Test
    public void steppingCrossesThePartsAndStopsAtTheEndsOfEachHalf() {
        // each half's last part ends with one entry more, the index word of that part
        int english = 1, chinese = 1;
        for (short n = 0; n < WordList.count(); n++) {
            if (n < FIRST_CHINESE_PART) english += LookupTable.lookup(n);
            else chinese += LookupTable.lookup(n);
        }
        assertEquals(english, walk(new Cursor(0, 0)));
        assertEquals(chinese, walk(new Cursor(FIRST_CHINESE_PART, 0)));
        assertEquals("\u9f9c\u88c2", lookup.headwordText(new Cursor(WordList.count() - 1, 8)));

        // backwards across a part, and the stops at the start of each half
        Cursor c = new Cursor(9, 0);
        assertEquals(0, c.previous());
        assertEquals(8, c.row);
        assertTrue(lookup.headwordText(c).compareTo("beat") < 0);
        assertEquals(-1, new Cursor(FIRST_CHINESE_PART, 0).previous());
        assertEquals(-1, new Cursor(0, 1).previous());
        // a search that lands on a part's last entry goes on without repeating it
        c = found("beat");
        assertEquals(0, c.next());
        assertEquals("beataa", lookup.headwordText(c));
    }

    @Test
    public void anEntryParsesIntoItsPhoneticAndNumberedSenses() {
        DefinitionPager pager = new DefinitionPager(200, 300);
        pager.parse(lookup.glossText(found("beatbb")));
        assertEquals("beatbb", pager.getSegment().getText());
        Vector segments = pager.getSegments();
        TextSpan phonetic = (TextSpan) segments.elementAt(0);
        assertEquals(3, phonetic.getType());
        assertEquals("beatbb", phonetic.getText());
        int[] kinds = {0, 0, 1, 2, 0, 1};
        String[] texts = {null, "n.", null, null, "vt.", null};
        assertEquals(kinds.length, segments.size());
        for (int i = 1; i < kinds.length; i++) {
            TextSpan s = (TextSpan) segments.elementAt(i);
            assertEquals(kinds[i], s.getKind());
            if (texts[i] != null) assertEquals(texts[i], s.getText());
            else assertTrue(s.getText(), s.isValid() && s.getText().charAt(0) >= 0x4e00);
        }

        // a Chinese entry has no phonetic; its sense is an English headword
        pager.parse(lookup.glossText(found("\u4e0d\u4e00\u81f4")));
        TextSpan sense = (TextSpan) pager.getSegments().elementAt(1);
        assertEquals(2, ((TextSpan) pager.getSegments().elementAt(0)).getType());
        assertEquals(sense.getText(), lookup.headwordText(found(sense.getText())));
    }
}
