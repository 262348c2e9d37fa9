package src;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import phonetic.PhoneticRenderer;

public class DefinitionPager {

    /**
     * Matched exactly and case-sensitively against the text collected before a '.'. A match is
     * laid out by layoutInline with its '.' kept, and it resets the definition number to 0.
     */
    private static final String[] posAbbreviations = {
        "n", "vt", "art", "prep", "pref", "aux", "a", "adv",
        "abbr", "excl", "vi", "pl", "conj", "suf", "pron"
    };

    private static final String wordDelimiters = ";,-";

    private static final String clauseDelimiters = ";,";

    /**
     * These match the layout results: wrapText returns 1, layoutInline 2 and layoutLine 3. Only
     * type 1 segments can take the cursor.
     */
    public static final int TYPE_HEADWORD = 1;
    public static final int TYPE_SUBENTRY = 2;
    private static final int TYPE_NONE = 0;

    /**
     * Static, so every pager shares it and each parse overwrites it. It is never added to
     * segments, so segment indices count from the first segment after the headword.
     */
    private static TextSpan segment = new TextSpan();

    /**
     * A value of -1 means no selection, and a cursor of -1 means no segment is chosen yet.
     */
    private int startIndex = -1;
    private int endIndex = -1;
    private int cursor = -1;

    private int limit;
    private int position;
    private Vector segments;
    /**
     * Static and recomputed on every parse from that pager's height, so the last parse sets it for
     * all instances.
     */
    private static byte linesPerPage;
    short width;
    short height;
    private static final Font font = Font.getDefaultFont();
    /**
     * One pixel of spacing per line. linesPerPage is computed from the bare font height instead.
     */
    private static final int lineHeight = font.getHeight() + 1;

    /**
     * Creates a new pager for entries being displayed within
     * the rectangle (0, 0, width, height).
     *
     * @param   width   pager width in pixels
     * @param   height  pager height in pixels
     */
    public DefinitionPager(int width, int height) {
        // Values above 32767 do not fit in a short and wrap to negative.
        this.width = (short) width;
        this.height = (short) height;
        segments = new Vector();
    }

    /**
     * Returns the index of the first segment on the current page.
     *
     * @return  start index within segment vector
     * @see     #getEndIndex
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Returns the index of the last segment on the current page.
     *
     * @return  end index within segment vector
     * @see     #getStartIndex
     */
    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Returns the vector of segments for the text being paged through.
     *
     * @return  segment vector
     */
    public Vector getSegments() {
        return segments;
    }

    /**
     * Returns the width in pixels used to construct this object.
     *
     * @return  pager width in pixels
     */
    public short getWidth() {
        return width;
    }

    /**
     * Returns the line height in pixels.
     *
     * @return  line height in pixels
     */
    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Returns the number of lines the pager is scrolled forward.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Returns the last line used by the laid-out text.
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Returns the number of lines displayable on each page.
     *
     * @return  number of lines per page
     */
    public int getLinesPerPage() {
        return linesPerPage;
    }

    /**
     * Returns the shared segment holding the headword of the parsed entry.
     *
     * @return  global text segment
     */
    public TextSpan getSegment() {
        return segment;
    }

    private void reset() {
        // position and limit stay -1 until parse finishes.
        position = limit = cursor = startIndex = endIndex = -1;
        segments.removeAllElements();
    }

    private boolean isAbbreviation(StringBuffer s) {
        String word = s.toString();
        int numAbbrevs = posAbbreviations.length;
        for (int i = 0; i < numAbbrevs; i++) {
            if (word.compareTo(posAbbreviations[i]) == 0) {
                return true;
            }
        }

        return false;
    }

    /** Drops 'G' characters unless they follow one of the accentable letters. */
    private String removeStrayG(String str) {
        String accentableLetters = "ACEFIUV";
        StringBuffer buf = new StringBuffer();
        char strayG = 'G';

        int length = str.length();
        for (int i = 0; i < length; i++) {
            /* discards first G in the string */
            if (i == 0 && str.charAt(0) == strayG) {
                continue;
            }

            char c = str.charAt(i);
            // Here i is never 0, because a leading G was already skipped, so charAt(i - 1) stays
            // in range.
            if (c == strayG && accentableLetters.indexOf(str.charAt(i - 1)) != -1) {
                buf.append(c);
            } else if (c != strayG) {
                buf.append(str.charAt(i));
            }
        }

        return buf.toString();
    }

    /**
     * Splits the entry text into laid-out segments and resets paging.
     *
     * @param   text concatenated definition string
     */
    public void parse(String text) {
        reset();

        // parsing variables
        StringBuffer sb = new StringBuffer();
        TextSpan localSegment = new TextSpan();
        Position nextIndex = new Position();
        Position endPos = new Position();
        Position startPos = new Position();

        sb.ensureCapacity(100);

        boolean parenOpen = false;
        boolean bracketOpen = false;
        boolean openedParens = false;

        int start, end;

        byte type = TYPE_NONE;
        byte number = 0;

        start = 0;
        end = text.indexOf(' ', start);
        String s = DictionaryLookup.decodeSpaces(text.substring(0, end));
        type = wrapText(s, nextIndex, endPos, startPos, (byte) -1);
        segment.set(nextIndex.getOffset(), nextIndex.getKind(),
                    endPos.getOffset(), endPos.getKind(),
                    s, type, (byte) -1);

        /*
         * the number of lines per page is the number of font lines in the
         * pager height minus the lines taken by the headword
         */
        linesPerPage = (byte) ((height / font.getHeight()) - (endPos.getKind() + 1));

        start = end + 1;
        // A lone '@' token is consumed without producing a segment.
        if (s.charAt(0) < 160) {
            end = text.indexOf(' ', start);
            s = text.substring(start, end);

            if (s.length() != 1 || s.charAt(0) != '@') {
                s = removeStrayG(s);

                /*
                 * go to next line
                 */
                layoutLine(s, nextIndex, endPos, startPos);
                localSegment.set(nextIndex.getOffset(), nextIndex.getKind(),
                                 endPos.getOffset(), endPos.getKind(),
                                 s, (byte) 3, (byte) 0);

                /*
                 * advance one line
                 */
                nextIndex.setValues((short) 0, (byte) (startPos.getKind() + 1));
                segments.addElement(localSegment);
                // A new instance is needed because the Vector keeps the reference. Reusing the old
                // one would overwrite the segment just stored.
                localSegment = new TextSpan();
            }

            start = end + 1;
        }

        s = DictionaryLookup.decodeSpaces(text.substring(start));
        // i is advanced on read, so "i--" makes the same char be read again on the next pass.
        for (int i = 0, length = s.length(); i < length;) {
            char c = s.charAt(i++);
            if (c == '@') {
                continue;
            }

            /*
             * once a parenthesised part preceded a bracket, text outside
             * brackets is collected as a whole
             */
            if (parenOpen && !bracketOpen) {
                openedParens = true;
            }

            /* Character matching opening and closing parens */
            if (c == '(' || c == '“' || c == '（') {
                openedParens = true;
            }
            if (c == ')' || c == '”' || c == '）') {
                openedParens = false;
            }

            if (c == '[') {
                if (openedParens) {
                    String outStr = sb.toString();
                    number++;

                    /*
                     * emit the text collected before the bracket
                     */
                    type = wrapText(outStr, nextIndex, endPos, startPos, number);
                    localSegment.set(nextIndex.getOffset(), nextIndex.getKind(),
                                     endPos.getOffset(), endPos.getKind(),
                                     outStr, type, number);

                    /* leave a gap before the bracketed text */
                    nextIndex.setValues((short) (endPos.getOffset() + 5), endPos.getKind());
                    segments.addElement(localSegment);
                    sb.setLength(0);
                    localSegment = new TextSpan();

                    openedParens = false;
                    bracketOpen = true;
                    parenOpen = true;
                    // On the re-read, openedParens is false and the buffer is empty, so the '['
                    // only sets bracketOpen and is not appended.
                    i--;
                    continue;
                } else {
                    if (sb.length() == 0) {
                        bracketOpen = true;
                        continue;
                    } else {
                        // Text pending before a '[' is flushed as if ended by ';'. The '[' is then
                        // re-read with an empty buffer and opens the bracket.
                        c = ';';
                        i--;
                    }
                }
            }

            /* bracketed and parenthesised text is collected as is */
            if (bracketOpen && c != ']') {
                sb.append(c);
                continue;
            }

            // The last char falls through, so the collected text is still emitted.
            if (openedParens && i < length) {
                sb.append(c);
                continue;
            }

            boolean isAbbrev;
            if (c == '.') {
                isAbbrev = isAbbreviation(sb);
            } else {
                isAbbrev = false;
            }

            // Before the last char, ordinary chars are only collected. The last char is appended
            // and then falls through, so trailing text without a delimiter is still emitted.
            if (i < length) {
                if (!isAbbrev && c != ',' && c != ';' && c != '[' && c != ']' && !bracketOpen) {
                    sb.append(c);
                    continue;
                }
            } else {
                if (!isAbbrev && c != ',' && c != ';' && c != '[' && c != ']' && !bracketOpen) {
                    sb.append(c);
                }
            }

            /*
             * an abbreviation restarts the numbering, any other
             * non-empty definition increments it
             */
            if (!bracketOpen) {
                if (isAbbrev) {
                    sb.append(c);
                    number = 0;
                } else {
                    if (sb.length() != 0) {
                        number++;
                    }
                }
            }

            String outStr = sb.toString();
            // Consecutive delimiters such as ",," or an empty "[]" give no segment.
            if (outStr.length() == 0) {
                bracketOpen = false;
                continue;
            }

            /*
             * emit definition
             */
            if (isAbbrev) {
                type = layoutInline(outStr, nextIndex, endPos, startPos);
            } else if (bracketOpen) {
                layoutLine(outStr, nextIndex, endPos, startPos);
                if (parenOpen) {
                    startPos.setValues((short) (endPos.getOffset() + 5),
                                       endPos.getKind());
                } else {
                    // Text after a bracketed part starts at the beginning of the next line.
                    startPos.setValues((short) 0, (byte) (startPos.getKind() + 1));
                }

                type = 3;
                bracketOpen = false;
            } else if (sb.length() == 0) {
                sb.setLength(0);
                if (i >= length) {
                    break;
                }
            } else if (parenOpen) {
                // Unnumbered, so wrapText adds no prefix indent.
                type = wrapText(outStr, nextIndex, endPos, startPos,
                                (byte) -1);
            } else {
                type = wrapText(outStr, nextIndex, endPos, startPos, number);
            }

            localSegment.set(nextIndex.getOffset(), nextIndex.getKind(),
                             endPos.getOffset(), endPos.getKind(),
                             outStr, type, number);
            // The next segment starts where the layout call left startPos.
            nextIndex.setValues(startPos.getOffset(), startPos.getKind());

            segments.addElement(localSegment);
            sb.setLength(0);
            localSegment = new TextSpan();

            if (i >= length) {
                break;
            }
        }

        // limit is the line index of the final end position. If no body segment was emitted, it is
        // the headword's or the second token's end line.
        limit = endPos.getKind();
        position = 0;

        sb = null;
        s = null;
        localSegment = null;
        nextIndex = null;
        endPos = null;
        startPos = null;
    }

    /** Lays out a part-of-speech abbreviation on a line of its own. */
    private byte layoutInline(String text, Position nextIndex,
                              Position endPos, Position startPos) {
        short offset = nextIndex.getOffset();
        byte kind = nextIndex.getKind();

        if ((kind != 0) && (offset != 0)) {
            nextIndex.setValues((short) 0, (byte) (kind + 1));
            endPos.setValues((short) 0, (byte) (kind + 1));
            startPos.setValues((short) 0, (byte) (kind + 2));
        } else {
            nextIndex.setValues((short) 0, kind);
            endPos.setValues((short) 0, kind);
            startPos.setValues((short) 0, (byte) (kind + 1));
        }

        return 2;
    }

    /**
     * Lays out a pronunciation string using the phonetic renderer's metrics.
     */
    private byte layoutLine(String text, Position nextIndex,
                            Position endPos, Position startPos) {
        Position pos = PhoneticRenderer.measure(text, nextIndex.getOffset(),
                                        nextIndex.getKind(), 0, getWidth());
        endPos.setValues(pos.getOffset(), pos.getKind());
        startPos.setValues((short) (pos.getOffset() + 1), pos.getKind());
        return 3;
    }

    /**
     * Offsets are pixels and kinds are line indices. A number of -1 or 0 means no prefix. Example:
     * number 3 starts the first line offset by the width of "3.".
     */
    private byte wrapText(String s, Position nextIndex, Position end,
                          Position start, byte number) {
        byte line = nextIndex.getKind();
        int prefixLength = 0;
        int length = s.length();
        int offset, lastword, cut = 0;

        /*
         * numbered entries are indented by the width of the "n." prefix
         */
        if (number == -1 || number == 0) {
            prefixLength = 0;

            offset = nextIndex.getOffset();
        } else {
            prefixLength = font.stringWidth(String.valueOf(number) + '.');

            /*
             * the first line starts after the entry number
             */
            offset = nextIndex.getOffset() + prefixLength;
        }

        int xLimit = getWidth();

        lastword = 0;
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);

            int charWidth = font.charWidth(c);

            // A char must end strictly before the width to fit.
            if ((offset + charWidth) < xLimit) {
                offset += charWidth;
            } else {
                if (line == nextIndex.getKind()) {
                    // Only on the first wrap. From then on, lines start at prefixLength and end
                    // prefixLength before the width.
                    xLimit -= prefixLength;
                }

                /* wrap to the next line and restart at the last word */
                // A word wider than a whole line is cut where it overflows.
                if (line != nextIndex.getKind() && lastword == cut) lastword = i;
                cut = lastword;
                line++;

                offset = prefixLength;
                // The loop's i++ resumes measuring just after index lastword on the new line.
                i = lastword;
                continue;
            }

            /* remember where the next word starts after a non-letter */
            if (! ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                lastword = i + 1;
            }
        }

        end.setValues((short) offset, line);
        // If the text ended mid-line, the next segment starts on the following line.
        if (offset != 0) {
            line++;
        }

        /* the following text starts at the beginning of the next line */
        if (number == -1 || number == 0) {
            offset = prefixLength;
        } else {
            offset = 0;
        }

        start.setValues((short) offset, line);

        return 1;
    }

    /** Sets the range of segments visible on the current page. */
    public void setSelection(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /**
     * Scrolls the view exactly one page downward.
     */
    public void pageDown() {
        // Only whole pages are stepped. Example: 5 lines per page and limit 12 give positions 0,
        // 5, 10, and then it stops since 15 > 12.
        if (position + linesPerPage <= limit) {
            position += linesPerPage;
        }
    }

    /**
     * Scrolls the view exactly one page upward.
     */
    public void pageUp() {
        // pageDown also moves from 0 in whole pages, so this returns to 0 while linesPerPage is
        // unchanged.
        if (position > 0) {
            position -= linesPerPage;
        }
    }

    /**
     * Returns whether or not there is space above or below the current view.
     *
     * @param   direction 1 for up, anything else for down
     * @return  1 if the view can move in that direction, 0 otherwise
     */
    public int canMove(int direction) {
        if (direction == 1) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if ((position + linesPerPage) > limit) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Returns if the page spans multiple viewing areas.
     *
     * @return  false if one page text display
     */
    public boolean hasMultiplePages() {
        // limit is a 0-based line index. Example: limit 5 with 5 lines per page counts as multiple
        // pages.
        return limit >= linesPerPage;
    }

    /**
     * Returns the index of the current cursor within the list.
     */
    public int getCursor() {
        return cursor;
    }

    /**
     * Moves to the next segment within the displayed text.
     */
    public void moveNext() {
        int current = cursor;
        int numSegments = segments.size();

        int nextIndex = (current == -1) ? 0 : cursor + 1;
        if (nextIndex >= numSegments) {
            return;
        }

        for (; nextIndex < numSegments; nextIndex++) {
            TextSpan localSegment = (TextSpan) segments.elementAt(nextIndex);
            // A segment is skipped if it is not type 1, starts with '(' or '=', has a first char
            // at or above U+00A0 together with more than 5 chars or a char of code 12304, or is 10
            // or more chars long.
            if (localSegment.getType() != 1) {
                continue;
            }

            String s = localSegment.getText();
            char c = s.charAt(0);

            /*
             * skip segments that are not selectable words
             */
            if (c == '(' || c == '=') {
                continue;
            }
            if (c >= '\u00a0' && (s.length() > 5 || s.indexOf(12304) != -1)) {
                continue;
            }
            if (s.length() >= 10) {
                continue;
            }

            break;
        }

        if (nextIndex != numSegments) {
            cursor = nextIndex;
        }

        // pageDown does not change endIndex. The cursor is clamped to the old range until
        // setSelection is called again.
        if (cursor > endIndex) {
            pageDown();
        }

        if (endIndex <= cursor) {
            cursor = endIndex;
        }
    }

    /**
     * Moves to the previous segment within the displayed text.
     */
    public void movePrevious() {
        int previousIndex = cursor - 1;
        for (; previousIndex >= 0; previousIndex--) {
            TextSpan localSegment = (TextSpan) segments.elementAt(previousIndex);
            if (localSegment.getType() != 1) {
                continue;
            }

            String s = localSegment.getText();
            char c = s.charAt(0);

            /*
             * skip segments that are not selectable words
             */
            if (c == '(' || c == '=') {
                continue;
            }
            if (c >= '\u00a0' && (s.length() > 5 || s.indexOf(12304) != -1)) {
                continue;
            }
            if (s.length() >= 10) {
                continue;
            }

            break;
        }

        if (previousIndex >= 0) {
            cursor = previousIndex;

            if (cursor < startIndex) {
                pageUp();
            }
        }

        if (startIndex >= cursor) {
            cursor = startIndex;
        }
    }
}
