package src;

/**
 * 檔案名稱: Position.java 說明: 段落分段
 * 
 */
public class Position {
	/** 分段號 */
	private short offset;
	/** 狀態 */
	private byte kind;

	/**
	 * 設定對應值函式
	 * 
	 * @param aOffset
	 *            分段號
	 * @param aKind
	 *            狀態
	 */
	public void setValues(short aOffset, byte aKind) {
		// Stores both values as given, with no range checks.
		offset = aOffset;
		kind = aKind;
	}

	/**
	 * 取得分段號函式
	 * 
	 * @return 分段號
	 */
	public short getOffset() {
		return offset;
	}

	/**
	 * 取得狀態函式
	 * 
	 * @return 狀態
	 */
	public byte getKind() {
		return kind;
	}
}
