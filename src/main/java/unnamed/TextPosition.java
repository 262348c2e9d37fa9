package unnamed;

/**
 * An offset paired with its kind; set() assigns both together.
 */
public final class TextPosition {
	public short offset;
	public byte kind;

	public final void set(short offset, byte kind) {
		this.offset = offset;
		this.kind = kind;
	}
}
