package unnamed;

/**
 * A column paired with its row; setPosition() assigns both together.
 */
public final class TextPosition {
	public short column;
	public byte row;

	public final void setPosition(short column, byte row) {
		this.column = column;
		this.row = row;
	}
}
