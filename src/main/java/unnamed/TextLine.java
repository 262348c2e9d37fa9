package unnamed;

/**
 * One laid-out item of an entry. Rows are stored as bytes, so row numbers cannot exceed 127.
 */
public final class TextLine
{
    public boolean isHeading;
    public byte indent;
    public String text;
    public byte kind;
    public short x;
    public short width;
    public byte startRow;
    public byte endRow;

    public TextLine()
    {
        isHeading = false;
    }

    // Flags short entries of kind 1 that do not start with '(' or '='.
    private final void checkHeading()
    {
        if (kind != 1)
            return;

        // Lines of kind 1 must have non-empty text, or charAt throws.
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

            if (text.indexOf(12304) != -1)
            {
                return;
            }
        }
        else if (text.length() >= 20)
        {
            return;
        }
        {
            isHeading = true;
        }
    }

    public final void init(short x, byte startRow, short width, byte endRow, String text, byte kind, byte indent)
    {
        this.x = x;
        this.startRow = startRow;
        this.width = width;
        this.endRow = endRow;
        this.text = text;
        this.kind = kind;
        this.indent = indent;

        checkHeading();
    }
}
