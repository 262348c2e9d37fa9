/*
 * Holds a text span between a start and an end position, each a short with a byte sub-part, plus
 * its type, kind and a validity flag. set stores every field and recomputes the flag. setText
 * changes only the text and leaves the flag as it was.
 */
package src;

class TextSpan {
	/** 文字型態 */
	/** 基本 */
	public static final byte TYPE_BASIC = 1;
	/** 須特殊字型點陣 */
	public static final byte TYPE_ALT = 2;
	/** 異體 */
	public static final byte TYPE_EXTRA = 3;

	/** 起始段落 */
	private short start;
	/** 起始分段 */
	private byte startSub;
	/** 結束段落 */
	private short end;
	/** 結束分段 */
	private byte endSub;
	/** 文字型態 */
	private byte type;
	/** 標籤 */
	private byte kind;
	/** 顯示文字 */
	private String text;
	private boolean valid;

	/**
	 * Produces kind=(start,startSub,end,endSub), e.g. 2=(10,0,12,3).
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append(kind).append("=");
		out.append("(");
		out.append(start).append(",");
		out.append(startSub).append(",");
		out.append(end).append(",");
		out.append(endSub).append(")");
		return out.toString();
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * Valid only for TYPE_BASIC text under 10 characters that does not start with '(' or '='. Text
	 * starting with char 160 or above must also be at most 5 long and contain no U+3010. text must
	 * be non-empty.
	 */
	private void validate() {
		valid = false;
		if (type != TYPE_BASIC) {
			return;
		}
		char c = text.charAt(0);
		if (c == '(' || c == '=') {
			return;
		}
		if (c >= 160) {
			if (text.length() > 5) {
				return;
			}
			if (text.indexOf('\u3010') != -1) {
				return;
			}
		}
		if (text.length() >= 10) {
			return;
		}
		valid = true;
	}

	public TextSpan() {
	}

	void set(short start, byte startSub, short end, byte endSub, String text,
			byte type, byte kind) {
		this.start = start;
		this.startSub = startSub;
		this.end = end;
		this.endSub = endSub;
		this.text = text;
		this.type = type;
		this.kind = kind;
		validate();
	}

	void setType(byte type) {
	}

	void setText(String s) {
		text = s;
	}

	public String getText() {
		return text;
	}

	public short getStart() {
		return start;
	}

	public byte getStartSub() {
		return startSub;
	}

	public short getEnd() {
		return end;
	}

	public byte getEndSub() {
		return endSub;
	}

	public byte getType() {
		return type;
	}

	public byte getKind() {
		return kind;
	}
}
