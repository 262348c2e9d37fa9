/*
 * Holds one laid-out line: its text, kind, optional number, and start and end positions in x and
 * rows. On init it decides whether a kind 1 line counts as a link.
 */
package unnamed;

public final class TextLine
{
    public boolean isLink;
    public byte number;
    public String text;
    public byte kind;
    public short x;
    public short endX;
    public byte startRow;
    public byte endRow;

    public TextLine()
    {
        isLink = false;
    }

    // Flags short entries of kind 1 that do not start with '(' or '='.
    private final void checkLink()
    {
        if (kind != 1)
            return;

        // Text of kind 1 must not be empty, as charAt(0) would throw. From character 160 up, text
        // of at most 10 characters without U+3010 is a link; below 160, text of fewer than 20
        // characters is.
        char firstChar = text.charAt(0);

        if (firstChar == '(')
        {
            return;
        }
        else if (firstChar == '=')
        {
            return;
        }
        else if (firstChar >= 160)
        {
            if (text.length() > 10)
            {
                return;
            }

            if (text.indexOf('\u3010') != -1)
            {
                return;
            }
        }
        else if (text.length() >= 20)
        {
            return;
        }
        {
            isLink = true;
        }
    }

    public final void init(short x, byte startRow, short endX, byte endRow, String text, byte kind, byte number)
    {
        this.x = x;
        this.startRow = startRow;
        this.endX = endX;
        this.endRow = endRow;
        this.text = text;
        this.kind = kind;
        this.number = number;

        // Link status depends on both text and kind, so it is set only after both are assigned.
        checkLink();
    }
}
