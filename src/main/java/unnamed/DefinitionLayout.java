package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Lays out one dictionary entry as positioned TextLine items; columns are pixels and rows are line
 * indices.
 */
public final class DefinitionLayout
{
    private static final String[] posNames = {"n", "vt", "art", "prep", "pref", "aux", "a", "adv", "abbr", "excl", "vi", "pl",
        "conj", "suf", "pron", "interj"};
    private static final Font font;
    private static final int lineHeight;
    /**
     * The headword line and scrollStep are static, so every instance shares the values set by the
     * latest parseEntry.
     */
    private static TextLine sharedEntry;
    private static byte scrollStep;

    static
    {
        sharedEntry = new TextLine();
        font = Font.getDefaultFont();
        lineHeight = font.getHeight() + 1;
    }

    public short width;
    public short height;
    public Vector items;
    private int windowStart;
    public int windowEnd;
    public int scrollPos;
    public int maxScroll;
    public int cursor;

    public DefinitionLayout(int width, int height)
    {
        windowStart = -1;
        windowEnd = -1;
        cursor = -1;

        this.width = (short) width;
        this.height = (short) height;
        items = new Vector();
    }

    /**
     * Exact, case-sensitive match of the whole buffer; the dot that ends the token is not yet in
     * it.
     */
    private final boolean isPartOfSpeech(StringBuffer text)
    {
        String s = text.toString();
        int length = posNames.length;

        for (int i = 0; i < length; ++i)
        {
            if (s.compareTo(posNames[i]) == 0)
            {
                return true;
            }
        }

        return false;
    }

    // Returns the line kind: 3 = label
    private final byte layoutLabel(String text, TextPosition text2, TextPosition text3, TextPosition text4)
    {
        // The label ends where the phonetic measure stops; the next item starts one pixel to the
        // right on the same row.
        TextPosition textPosition4 = PhoneticRenderer.measurePhonetic(text, text2.column, text2.row, 0, width);
        text3.setPosition(textPosition4.column, textPosition4.row);
        text4.setPosition((short) (textPosition4.column + 1), textPosition4.row);
        return 3;
    }

    // Word-wraps the text; returns the line kind: 1 = text
    private final byte layoutWrapped(String text, TextPosition args0, TextPosition args2, TextPosition args3, byte count)
    {
        byte line_pos = args0.row;
        int index = 0;
        int lastBreak = 0, cut = 0;
        int idx = 0;
        int start_pos = args0.column;
        int maxWidth = width;

        // -1 and 0 mean no sense number; otherwise the width of the "N." prefix is reserved on the
        // first row and used as the indent of the following rows.
        boolean hasIndent = (count != -1 && count != 0);
        
        if (hasIndent)
        {
            idx = font.stringWidth(count + ".");
            start_pos += idx;
        }
        
        for (index = 0; index < text.length(); ++index)
        {
            char charAt = text.charAt(index);
            int width = font.charWidth(charAt);

            // Wraps when the next character would come within 2 pixels of the right limit; on the
            // first wrap the limit shrinks once by the prefix width.
            if (start_pos + width >= maxWidth - 2)
            {
                if (line_pos == args0.row)
                    maxWidth -= idx;

                // A word wider than a whole row is cut where it overflows.
                if (line_pos != args0.row && lastBreak == cut)
                    lastBreak = index;
                cut = lastBreak;
                ++line_pos;
                start_pos = idx;
                index = lastBreak;
                continue;
            }

            start_pos += width;

            // Only characters outside A-Z and a-z are break points; lastBreak is the index just
            // after the latest one.
            if (charAt < 'a' || charAt > 'z')
            {
                if (charAt < 'A' || charAt > 'Z')
                {
                    lastBreak = index + 1;
                }
            }
        }

        // args2 gets where the text ends; args3 gets the start of the next item, on the following
        // row unless the text ended at column 0.
        args2.setPosition((short) start_pos, (line_pos));

        if (start_pos != 0)
        {
            ++line_pos;
        }

        int extraIndent = hasIndent ? 0 : idx;
        args3.setPosition((short) extraIndent, (line_pos));
        return 1;
    }

    // Returns the line kind: 2 = separator
    private final byte layoutSeparator(String text, TextPosition w, TextPosition x, TextPosition y)
    {
        short column_ = w.column;
        byte line_pos = w.row;

        // Past row 0 and mid-row, the separator moves to the next row; it always sits at column 0,
        // with the next item one row below.
        if (line_pos != 0 && column_ != 0)
        {
            w.setPosition((short) 0, (byte) (line_pos + 1));
            x.setPosition((short) 0, (byte) (line_pos + 1));
            y.setPosition((short) 0, (byte) (line_pos + 2));
        }
        else
        {
            w.setPosition((short) 0, line_pos);
            x.setPosition((short) 0, line_pos);
            y.setPosition((short) 0, (byte) (line_pos + 1));
        }

        return 2;
    }

    /**
     * Drops every 'G' except one directly after A, C, E, F, I, U or V; a leading 'G' is always
     * dropped.
     */
    private final String removeStrayG(String text)
    {
        char charAt = 0;
        StringBuffer filtered = new StringBuffer();

        for (int i = 0; i < text.length(); ++i)
        {
            if (i == 0 && text.charAt(0) == 71)
            {
                continue;
            }

            if ((charAt = text.charAt(i)) == 71 && "ACEFIUV".indexOf(text.charAt(i - 1)) != -1)
            {
                filtered.append(charAt);
                continue;
            }

            if (charAt != 71)
            {
                filtered.append(text.charAt(i));
            }
        }

        return filtered.toString();
    }

    public final TextLine getSharedEntry()
    {
        return sharedEntry;
    }

    public final int getLineHeight()
    {
        return lineHeight;
    }

    public final int getScrollStep()
    {
        return scrollStep;
    }

    /**
     * Moves the cursor to the next selectable kind 1 item; if none follows, the cursor stays.
     * Afterwards it scrolls one step toward the cursor when it lies outside the window set by
     * setWindow.
     */
    public final void selectNext()
    {
        TextLine textElement = null;
        int entryCount = this.cursor;
        int i = items.size();

        if (entryCount == -1)
        {
            entryCount = 0;
        }
        else
        {
            entryCount = this.cursor + 1;
        }

        if (entryCount >= i)
        {
            if (this.cursor > this.windowEnd)
            {
                scrollDown();
            }
            if (cursor < windowStart)
            {
                scrollUp();
            }

            return;
        }

        // Skip entries that are not short plain text lines
        for (; entryCount < i; ++entryCount)
        {
            // Skipped: lines starting with '(' or '=', lines of 20 or more characters, and lines
            // starting at or above char 160 that are longer than 10 characters or contain '【'.
            textElement = (TextLine) items.elementAt(entryCount);

            if (textElement.kind != 1)
            {
                continue;
            }

            String text = textElement.text;
            char first = 0;
            if ((first = text.charAt(0)) == 40 || first == 61 || first >= 160 && (text.length() > 10 || text.indexOf('\u3010') != -1) || text.length() >= 20)
            {
                continue;
            }

            break;
        }

        if (entryCount != i)
        {
            cursor = entryCount;
        }

        if (this.cursor > this.windowEnd)
        {
            scrollDown();
        }
        if (cursor < windowStart)
        {
            scrollUp();
        }
    }

    public final void scrollDown()
    {
        byte step = scrollStep;

        // Moves only by a whole step: with step 9 and maxScroll 12, scrollPos goes from 0 to 9 and
        // then stays.
        if (scrollPos + step <= maxScroll)
        {
            scrollPos += step;
        }
    }

    /**
     * Uses the same filter as selectNext, searching backwards; with no cursor nothing happens.
     */
    public final void selectPrevious()
    {
        if (cursor == -1)
        {
            return;
        }
        if (cursor < windowStart)
        {
            scrollUp();
        }
        if (cursor > windowEnd)
        {
            scrollDown();
        }

        int entryCount = items.size();
        TextLine textElement = null;
        int index;

        for (index = cursor - 1; index >= 0; --index)
        {
            textElement = (TextLine) items.elementAt(index);

            if (textElement.kind != 1)
            {
                continue;
            }

            String text = textElement.text;
            char charAt = 0;

            if ((charAt = text.charAt(0)) == 40 || charAt == 61 || charAt >= 160 && (text.length() > 10 || text.indexOf('\u3010') != -1) || text.length() >= 20)
            {
                continue;
            }

            break;
        }

        if (index >= 0)
        {
            cursor = index;

            if (cursor < windowStart)
            {
                scrollUp();
            }
        }

        if (cursor > windowEnd)
        {
            scrollDown();
        }
    }

    public final void scrollUp()
    {
        byte step = scrollStep;

        // Moves only by whole steps and never below 0.
        if (scrollPos - step >= 0)
        {
            scrollPos -= step;
        }
    }

    private final void reset()
    {
        // scrollPos and maxScroll stay -1 until parseEntry finishes.
        scrollPos = -1;
        maxScroll = -1;
        cursor = -1;
        windowEnd = -1;
        windowStart = -1;
        items.removeAllElements();
    }

    public final void parseEntry(String raw)
    {
        reset();
        StringBuffer buffer = new StringBuffer();
        TextLine lineElement = new TextLine();
        TextPosition line0 = new TextPosition();
        TextPosition line1 = new TextPosition();
        TextPosition line2 = new TextPosition();

        boolean isInBlock = false;
        
        int spaceIndex = 0;
        
        buffer.ensureCapacity(100);

        // The raw entry must have a space after the headword; the headword goes to the shared
        // entry, not to items.
        spaceIndex = raw.indexOf(32);
        String headword = raw.substring(0, spaceIndex);
        headword = DictionaryEngine.decodeSpaces(headword);
        
        byte kind = this.layoutWrapped(headword, line0, line1, line2, (byte) -1);

        sharedEntry.init(line0.column, line0.row, line1.column, line1.row, headword, kind, (byte) -1);
        // Rows left on screen below the headword: height 160 with lineHeight 16 gives 10 rows, and
        // a headword ending on row 0 gives a step of 9.
        scrollStep = (byte) (height / lineHeight - (line1.row + 1));
        ++spaceIndex;

        // Only a headword whose first character is below 160 carries a part-of-speech token, ended
        // by the next space; a lone '@' there means there is none.
        if (headword.charAt(0) < 160)
        {
            int spaceIndex2 = raw.indexOf(32, spaceIndex);

            String partOfSpeech = raw.substring(spaceIndex, spaceIndex2);

            if (partOfSpeech.length() != 1 || partOfSpeech.charAt(0) != 64)
            {
                // The token has stray 'G' characters removed and is placed as a label, with the
                // next item starting on the following row.
                partOfSpeech = removeStrayG(partOfSpeech);
                layoutLabel(partOfSpeech, line0, line1, line2);
                lineElement.init(line0.column, line0.row, line1.column, line1.row, partOfSpeech, (byte) 3, (byte) 0);
                line0.setPosition((short) 0, (byte) (line2.row + 1));
                items.addElement(lineElement);
                // A fresh TextLine follows every addElement so no two items share one object.
                lineElement = new TextLine();
            }

            spaceIndex = spaceIndex2 + 1;
        }

        String definitionBlock = raw.substring(spaceIndex);
        definitionBlock = DictionaryEngine.decodeSpaces(definitionBlock);

        boolean inBrackets = false;

        int xIndex = 0;
        int length = definitionBlock.length();
        byte senseNumber = 0;
        int m = 0;

        while (xIndex < length)
        {
            char c = definitionBlock.charAt(xIndex++);

            // '@' is dropped wherever it appears in the definitions.
            if (c == '@')
            {
                continue;
            }
            if (isInBlock && !inBrackets)
            {
                m = 1;
            }
            // m counts open round brackets (ASCII and full-width) and curly double quotes; while
            // it is above 0, commas, semicolons and dots stay inside the current token.
            if (c == 40 || c == 65288 || c == 8220)
            {
                ++m;
            }
            if (c == 41 || c == 65289 || c == 8221)
            {
                --m;
            }
            if (c == 91)
            {
                // A '[' inside brackets or quotes ends the text so far as a numbered sense, leaves
                // one nesting level, and is read again to open a label on the same row.
                if (m > 0)
                {
                    String textElement = buffer.toString();
                    ++senseNumber;
                    kind = layoutWrapped(textElement, line0, line1, line2, senseNumber);
                    lineElement.init(line0.column, line0.row, line1.column, line1.row, textElement, kind, senseNumber);
                    line0.setPosition((short) (line1.column + 5), line1.row);
                    items.addElement(lineElement);
                    buffer.setLength(0);
                    lineElement = new TextLine();
                    --m;
                    inBrackets = true;
                    isInBlock = true;
                    --xIndex;
                    continue;
                }

                // A '[' at the start of a token opens a label and is not itself kept.
                if (buffer.length() == 0)
                {
                    inBrackets = true;
                    continue;
                }

                // A '[' after text acts as ';' to close that text first, then is read again with
                // an empty buffer.
                c = 59;
                --xIndex;
            }

            // Inside a label every character is kept up to the closing ']'.
            if (inBrackets && c != 93)
            {
                buffer.append(c);
                continue;
            }

            // The last character falls through, so the collected text is still added.
            if (m > 0 && xIndex < length)
            {
                buffer.append(c);
                continue;
            }

            boolean isPartOfSpeech = false;
            // A '.' ends a part-of-speech abbreviation only when the buffer matches posNames
            // exactly; the dot is then kept and sense numbering restarts at 0.
            if (c == 46)
            {
                isPartOfSpeech = this.isPartOfSpeech(buffer);
            }

            // At the last character a plain character is appended before the token is flushed, so
            // a final token needs no closing delimiter.
            if (xIndex < length)
            {
                if (!isPartOfSpeech && c != 44 && c != 59 && c != 91 && c != 93 && !inBrackets)
                {
                    buffer.append(c);
                    continue;
                }
            }
            else if (!isPartOfSpeech && c != 44 && c != 59 && c != 91 && c != 93 && !inBrackets)
            {
                buffer.append(c);
            }

            if (!inBrackets)
            {
                if (isPartOfSpeech)
                {
                    buffer.append(c);
                    senseNumber = 0;
                }
                else if (buffer.length() != 0)
                {
                    // Each non-empty plain token outside a label gets the next sense number.
                    ++senseNumber;
                }
            }

            String definitionToken = buffer.toString();

            // Empty tokens, as from ",," or "[]", add no item; kind 1 items are therefore never
            // empty, which the charAt(0) checks in selectNext and selectPrevious rely on.
            if (definitionToken.length() == 0)
            {
                inBrackets = false;
                continue;
            }

            if (isPartOfSpeech)
            {
                kind = layoutSeparator(definitionToken, line0, line1, line2);
            }
            else
            {
                if (!inBrackets)
                {

                    if (buffer.length() == 0)
                    {
                        buffer.setLength(0);

                        if (xIndex >= length)
                        {
                            break;
                        }
                    }
                    else if (isInBlock)
                    {
                        kind = layoutWrapped(definitionToken, line0, line1, line2, (byte) -1);
                    }
                    else
                    {
                        kind = layoutWrapped(definitionToken, line0, line1, line2, senseNumber);
                    }
                }
                else
                {
                    layoutLabel(definitionToken, line0, line1, line2);

                    if (isInBlock)
                    {
                        // Within a block the next item continues on the same row five pixels past
                        // the label; otherwise it starts at column 0 of the next row.
                        line2.setPosition((short) (line1.column + 5), line1.row);
                    }
                    else
                    {
                        line2.setPosition((short) 0, (byte) (line2.row + 1));
                    }

                    kind = 3;

                    inBrackets = false;
                }
            }

            lineElement.init(line0.column, line0.row, line1.column, line1.row, definitionToken, kind, senseNumber);
            line0.setPosition((short) (line2.column + 0), line2.row);
            items.addElement(lineElement);
            buffer.setLength(0);
            lineElement = new TextLine();

            if (xIndex >= length)
            {
                break;
            }
        }

        // maxScroll is the row where the last item ends; scrolling starts at the top.
        maxScroll = line1.row;
        scrollPos = 0;
    }

    public final void setWindow(int start, int end)
    {
        windowStart = start;
        windowEnd = end;
    }
}
