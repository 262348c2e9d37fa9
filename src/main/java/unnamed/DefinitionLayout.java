/*
 * Turns one raw dictionary entry string into a list of positioned TextLine items and keeps the
 * scroll and selection state for showing them. parseEntry puts the headword in the shared static
 * entry and lays out an optional label. It then walks the definition block one character at a
 * time, cutting it into tokens that layoutWrapped, layoutLabel or layoutSeparator place on rows;
 * each call's next position becomes the following token's start. selectNext and selectPrevious
 * move cursor over short plain-text items and call scrollDown or scrollUp when cursor leaves the
 * range given to setWindow.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class DefinitionLayout
{
    /**
     * Abbreviations that end a sense group when followed by '.'. isPartOfSpeech needs an exact,
     * case-sensitive match, so "vt" matches but "VT" or "verb" do not.
     */
    private static final String[] posNames = {"n", "vt", "art", "prep", "pref", "aux", "a", "adv", "abbr", "excl", "vi", "pl",
        "conj", "suf", "pron", "interj"};
    private static final Font font;
    private static final int lineHeight;
    /**
     * Static, so every instance shares the one headword line written by the most recent
     * parseEntry.
     */
    private static TextLine sharedEntry;
    /**
     * Rows moved per scroll call: the rows that fit in height minus those the headword uses. It is
     * static and set by parseEntry, like sharedEntry.
     */
    private static byte scrollStep;

    static
    {
        sharedEntry = new TextLine();
        font = Font.getDefaultFont();
        // One pixel of spacing is added to the font height for every row.
        lineHeight = font.getHeight() + 1;
    }

    /**
     * width is the wrap limit for every layout call; height only feeds the scrollStep computation.
     */
    public short width;
    public short height;
    /**
     * TextLine items in layout order, rebuilt from scratch by each parseEntry.
     */
    public Vector items;
    /**
     * Item-index range last passed to setWindow; the selection methods scroll when cursor falls
     * outside it.
     */
    private int windowStart;
    public int windowEnd;
    /**
     * Scroll offset and its upper bound, in rows. Both are -1 after reset until parseEntry
     * finishes.
     */
    public int scrollPos;
    public int maxScroll;
    /**
     * Index into items of the selected line, or -1 when nothing is selected.
     */
    public int cursor;

    public DefinitionLayout(int width, int height)
    {
        // -1 means no window and no selection until setWindow and the selection methods run.
        windowStart = -1;
        windowEnd = -1;
        cursor = -1;

        this.width = (short) width;
        this.height = (short) height;
        items = new Vector();
    }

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
    private final byte layoutLabel(String text, TextPosition start, TextPosition end, TextPosition next)
    {
        // PhoneticRenderer measures the label from start, wrapping at width. end takes the
        // measured end, and next begins one column after it on the same row, so a following item
        // can continue that row.
        TextPosition measured = PhoneticRenderer.measurePhonetic(text, start.column, start.row, 0, width);
        end.setPosition(measured.column, measured.row);
        next.setPosition((short) (measured.column + 1), measured.row);
        return 3;
    }

    // Word-wraps the text; returns the line kind: 1 = text
    private final byte layoutWrapped(String text, TextPosition start, TextPosition end, TextPosition next, byte number)
    {
        byte row = start.row;
        int index = 0;
        int lastBreak = 0, cut = 0;
        int indent = 0;
        int column = start.column;
        // maxWidth is read from the field here because the loop declares a local width that hides
        // it.
        int maxWidth = width;

        // Numbers -1 and 0 mean unnumbered. Any other number gets a hanging indent as wide as its
        // label, e.g. 3 reserves the width of "3.".
        boolean hasIndent = (number != -1 && number != 0);
        
        if (hasIndent)
        {
            indent = font.stringWidth(number + ".");
            column += indent;
        }
        
        for (index = 0; index < text.length(); ++index)
        {
            char c = text.charAt(index);
            int width = font.charWidth(c);

            // The overflow test keeps a 2-pixel margin at the right edge.
            if (column + width >= maxWidth - 2)
            {
                // From the first wrap on, the usable width shrinks by the indent, since
                // continuation rows begin at column indent.
                if (row == start.row)
                    maxWidth -= indent;

                // A word wider than a whole row is cut where it overflows.
                if (row != start.row && lastBreak == cut)
                    lastBreak = index;
                // Wrapping rewinds index to lastBreak, and the loop's ++index then measures again
                // from the character after it on the new row. cut remembers where the row began,
                // so a row with no break point inside it can be detected.
                cut = lastBreak;
                ++row;
                column = indent;
                index = lastBreak;
                continue;
            }

            column += width;

            // Any character that is not an ASCII letter counts as a break point, so a wrap can
            // follow spaces, digits, punctuation and every non-ASCII character such as a CJK
            // ideograph, while runs of ASCII letters stay whole where possible.
            if (c < 'a' || c > 'z')
            {
                if (c < 'A' || c > 'Z')
                {
                    lastBreak = index + 1;
                }
            }
        }

        // end gets where the text ends; next gets the start of the next item, on the following
        // row unless the text ended at column 0.
        end.setPosition((short) column, (row));

        if (column != 0)
        {
            ++row;
        }

        // indent is only nonzero when hasIndent holds, so next.column is 0 in both cases.
        int extraIndent = hasIndent ? 0 : indent;
        next.setPosition((short) extraIndent, (row));
        return 1;
    }

    // Returns the line kind: 2 = separator
    private final byte layoutSeparator(String text, TextPosition start, TextPosition end, TextPosition next)
    {
        // A separator sits at column 0. If the current row is not row 0 and already has content
        // past column 0, it moves to the following row. start itself is moved as well. Example:
        // start (40,2) gives start and end (0,3) and next (0,4), while start (0,2) gives (0,2) and
        // next (0,3).
        short column = start.column;
        byte row = start.row;

        if (row != 0 && column != 0)
        {
            start.setPosition((short) 0, (byte) (row + 1));
            end.setPosition((short) 0, (byte) (row + 1));
            next.setPosition((short) 0, (byte) (row + 2));
        }
        else
        {
            start.setPosition((short) 0, row);
            end.setPosition((short) 0, row);
            next.setPosition((short) 0, (byte) (row + 1));
        }

        return 2;
    }

    private final String removeStrayG(String text)
    {
        // Drops a leading 'G' and every 'G' whose preceding character is not one of A, C, E, F, I,
        // U or V. For example, "GAGxG" becomes "AGx". The i == 0 test runs first, so charAt(i - 1)
        // is never read at index -1.
        char c = 0;
        StringBuffer filtered = new StringBuffer();

        for (int i = 0; i < text.length(); ++i)
        {
            if (i == 0 && text.charAt(0) == 'G')
            {
                continue;
            }

            if ((c = text.charAt(i)) == 'G' && "ACEFIUV".indexOf(text.charAt(i - 1)) != -1)
            {
                filtered.append(c);
                continue;
            }

            if (c != 'G')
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
     * Moves cursor to the next selectable line after it, or to the first one when cursor is -1; if
     * none remains, cursor stays put. Each call scrolls at most one step in each direction.
     */
    public final void selectNext()
    {
        TextLine textElement = null;
        int index = this.cursor;
        int count = items.size();

        if (index == -1)
        {
            index = 0;
        }
        else
        {
            index = this.cursor + 1;
        }

        // Past the last item there is no move, only a scroll toward the current cursor.
        if (index >= count)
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
        for (; index < count; ++index)
        {
            textElement = (TextLine) items.elementAt(index);

            if (textElement.kind != 1)
            {
                continue;
            }

            String text = textElement.text;
            char first = text.charAt(0);
            // Lines are rejected if they start with '(' or '=', are 20 or more characters long, or
            // start at U+00A0 or above and are longer than 10 characters or contain U+3010.
            // charAt(0) needs non-empty text, which every kind-1 item from parseEntry has.
            if (first == '(' || first == '=' || first >= 160 && (text.length() > 10 || text.indexOf('\u3010') != -1) || text.length() >= 20)
            {
                continue;
            }

            break;
        }

        // index equals count when the search found nothing.
        if (index != count)
        {
            cursor = index;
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
        // Moves by a whole scrollStep, or not at all if that would pass maxScroll. Example:
        // scrollPos 8, step 9 and maxScroll 12 leave scrollPos at 8.
        byte step = scrollStep;

        if (scrollPos + step <= maxScroll)
        {
            scrollPos += step;
        }
    }

    /**
     * Mirrors selectNext going backwards with the same filter. It scrolls toward the current
     * cursor first, then again after moving it.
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
            char first = text.charAt(0);

            if (first == '(' || first == '=' || first >= 160 && (text.length() > 10 || text.indexOf('\u3010') != -1) || text.length() >= 20)
            {
                continue;
            }

            break;
        }

        // index is -1 when no earlier selectable line exists, leaving cursor unchanged.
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
        // Never goes below 0: scrollPos 5 with step 9 stays at 5.
        byte step = scrollStep;

        if (scrollPos - step >= 0)
        {
            scrollPos -= step;
        }
    }

    private final void reset()
    {
        scrollPos = -1;
        maxScroll = -1;
        cursor = -1;
        windowEnd = -1;
        windowStart = -1;
        items.removeAllElements();
    }

    /**
     * raw must hold the headword, a space and the rest. With no space, substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    public final void parseEntry(String raw)
    {
        reset();
        StringBuffer buffer = new StringBuffer();
        TextLine lineElement = new TextLine();
        TextPosition start = new TextPosition();
        TextPosition end = new TextPosition();
        TextPosition next = new TextPosition();

        boolean isInBlock = false;
        
        int spaceIndex = 0;
        
        buffer.ensureCapacity(100);

        spaceIndex = raw.indexOf(' ');
        String headword = raw.substring(0, spaceIndex);
        headword = DictionaryEngine.decodeSpaces(headword);
        
        // The headword is laid out unnumbered and kept in sharedEntry, not in items, so the
        // selection never lands on it.
        byte kind = this.layoutWrapped(headword, start, end, next, (byte) -1);

        sharedEntry.init(start.column, start.row, end.column, end.row, headword, kind, (byte) -1);
        // Example: height 160 and lineHeight 16 fit 10 rows, so a headword ending on row 0 leaves
        // a step of 9.
        scrollStep = (byte) (height / lineHeight - (end.row + 1));
        ++spaceIndex;

        // A headword starting below U+00A0 carries a second space-delimited field, laid out as a
        // label unless it is exactly "@". The definitions then start at column 0 on the row after
        // the label.
        if (headword.charAt(0) < 160)
        {
            int spaceIndex2 = raw.indexOf(' ', spaceIndex);

            String partOfSpeech = raw.substring(spaceIndex, spaceIndex2);

            if (partOfSpeech.length() != 1 || partOfSpeech.charAt(0) != '@')
            {
                partOfSpeech = removeStrayG(partOfSpeech);
                layoutLabel(partOfSpeech, start, end, next);
                lineElement.init(start.column, start.row, end.column, end.row, partOfSpeech, (byte) 3, (byte) 0);
                start.setPosition((short) 0, (byte) (next.row + 1));
                items.addElement(lineElement);
                lineElement = new TextLine();
            }

            // Both cases skip past the second field.
            spaceIndex = spaceIndex2 + 1;
        }

        String definitionBlock = raw.substring(spaceIndex);
        definitionBlock = DictionaryEngine.decodeSpaces(definitionBlock);

        // inBrackets is set while text between '[' and ']' is being collected for a label.
        // isInBlock is set once a '[' has closed a parenthesized token. From then on, openParens
        // is reset to 1 before each character read outside brackets, so commas, semicolons and
        // dots stay in the token.
        boolean inBrackets = false;

        int xIndex = 0;
        int length = definitionBlock.length();
        // Counts tokens in the current sense group. A part-of-speech separator resets it to 0, so
        // numbering restarts at 1 after each one.
        byte senseNumber = 0;
        int openParens = 0;

        while (xIndex < length)
        {
            char c = definitionBlock.charAt(xIndex++);

            // '@' is dropped wherever it appears.
            if (c == '@')
            {
                continue;
            }
            if (isInBlock && !inBrackets)
            {
                openParens = 1;
            }
            // openParens counts open round brackets (ASCII and full-width) and curly double quotes;
            // while it is above 0, commas, semicolons and dots stay inside the current token.
            if (c == '(' || c == '（' || c == '“')
            {
                ++openParens;
            }
            if (c == ')' || c == '）' || c == '”')
            {
                --openParens;
            }
            // A '[' inside parentheses closes the pending text as a numbered item, places the
            // bracket block 5 pixels to its right, and reads the '[' again with one fewer open
            // parenthesis. A '[' after other text is read first as ';' to flush that text, then
            // read again. A '[' with an empty buffer just opens the bracket block.
            if (c == '[')
            {
                if (openParens > 0)
                {
                    String textElement = buffer.toString();
                    ++senseNumber;
                    kind = layoutWrapped(textElement, start, end, next, senseNumber);
                    lineElement.init(start.column, start.row, end.column, end.row, textElement, kind, senseNumber);
                    start.setPosition((short) (end.column + 5), end.row);
                    items.addElement(lineElement);
                    buffer.setLength(0);
                    lineElement = new TextLine();
                    --openParens;
                    inBrackets = true;
                    isInBlock = true;
                    --xIndex;
                    continue;
                }

                if (buffer.length() == 0)
                {
                    inBrackets = true;
                    continue;
                }

                c = ';';
                --xIndex;
            }

            // Inside brackets every character except ']' is collected, including ',', ';' and '.'.
            if (inBrackets && c != ']')
            {
                buffer.append(c);
                continue;
            }

            // The last character falls through, so the collected text is still added.
            if (openParens > 0 && xIndex < length)
            {
                buffer.append(c);
                continue;
            }

            // A '.' right after a listed abbreviation such as "vt" makes a separator item holding
            // "vt."; any other '.' stays in the text.
            boolean isPartOfSpeech = false;
            if (c == '.')
            {
                isPartOfSpeech = this.isPartOfSpeech(buffer);
            }

            if (xIndex < length)
            {
                if (!isPartOfSpeech && c != ',' && c != ';' && c != '[' && c != ']' && !inBrackets)
                {
                    buffer.append(c);
                    continue;
                }
            }
            else if (!isPartOfSpeech && c != ',' && c != ';' && c != '[' && c != ']' && !inBrackets)
            {
                buffer.append(c);
            }

            // Only non-empty tokens outside brackets advance senseNumber, so ", ;" in a row does
            // not skip a number.
            if (!inBrackets)
            {
                if (isPartOfSpeech)
                {
                    buffer.append(c);
                    senseNumber = 0;
                }
                else if (buffer.length() != 0)
                {
                    ++senseNumber;
                }
            }

            String definitionToken = buffer.toString();

            // Empty tokens, e.g. from ", ;" or "[]", add nothing but still close any bracket
            // block.
            if (definitionToken.length() == 0)
            {
                inBrackets = false;
                continue;
            }

            if (isPartOfSpeech)
            {
                kind = layoutSeparator(definitionToken, start, end, next);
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
                        // Once a bracket block has appeared, tokens are laid out without a number.
                        kind = layoutWrapped(definitionToken, start, end, next, (byte) -1);
                    }
                    else
                    {
                        kind = layoutWrapped(definitionToken, start, end, next, senseNumber);
                    }
                }
                else
                {
                    // A bracket block becomes a label. After an inline block, next continues 5
                    // pixels to its right on the same row; otherwise it goes to the row below the
                    // label.
                    layoutLabel(definitionToken, start, end, next);

                    if (isInBlock)
                    {
                        next.setPosition((short) (end.column + 5), end.row);
                    }
                    else
                    {
                        next.setPosition((short) 0, (byte) (next.row + 1));
                    }

                    kind = 3;

                    inBrackets = false;
                }
            }

            lineElement.init(start.column, start.row, end.column, end.row, definitionToken, kind, senseNumber);
            // Each token's next position becomes the following token's start, which chains the
            // layout.
            start.setPosition(next.column, next.row);
            items.addElement(lineElement);
            buffer.setLength(0);
            lineElement = new TextLine();

            if (xIndex >= length)
            {
                break;
            }
        }

        // maxScroll is the end row of the last item laid out, or of the headword if no item
        // followed, and scrolling starts from the top.
        maxScroll = end.row;
        scrollPos = 0;
    }

    public final void setWindow(int start, int end)
    {
        // Takes the item-index range that the selection methods keep cursor within by scrolling.
        windowStart = start;
        windowEnd = end;
    }
}
