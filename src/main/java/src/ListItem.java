package src;

/**
 * 檔案名稱: ListItem.java 說明: 選單項目
 * 
 */
class ListItem {
	private Object payload;
	/** 編號 */
	public int index;
	public int extra;
	/** 選定狀態 */
	public boolean selected;
	public int slot;
	/** 文字列 */
	public String label;

	/**
	 * 建構函式 1
	 */
	public ListItem() {
		// Both constructors leave selected false and label null.
		payload = null;
		selected = false;
		label = null;
	}

	/**
	 * 建構函式 2
	 */
	public ListItem(Object thePayload) {
		payload = thePayload;
		selected = false;
		label = null;
	}

	/**
	 * 取得對應值函式
	 * 
	 * @return 對應值
	 */
	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object thePayload) {
		payload = thePayload;
	}
}
