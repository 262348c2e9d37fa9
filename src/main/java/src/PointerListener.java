package src;

/**
 * 檔名: PointerListener.java 說明: 定義可用之指標事件監聽器函式
 * 
 */
interface PointerListener {

	/**
	 * 點選事件處理函式
	 * 
	 * @param x
	 *            觸控畫面X座標
	 * @param y
	 *            觸控畫面Y座標
	 */
	public void onPress(int x, int y);

	/**
	 * 放開事件處理函式
	 * 
	 * @param x
	 *            觸控畫面X座標
	 * @param y
	 *            觸控畫面Y座標
	 */
	public void onRelease(int x, int y);

	/**
	 * 拖曳事件處理函式
	 * 
	 * @param x
	 *            觸控畫面X座標
	 * @param y
	 *            觸控畫面Y座標
	 */
	public void onDrag(int x, int y);
}
