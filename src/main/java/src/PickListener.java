package src;

/**
 * 檔案名稱: PickListener.java 說明: 項目選取聆聽器函式
 * 
 */

interface PickListener {

	/**
	 * 項目選定函式
	 * 
	 * @param selectedChoice
	 *            所選之項目字串
	 */
	public void onItemPicked(String selectedChoice);

	/**
	 * 返回事件
	 */
	public void onBack();
}
