/*
 * Declares a single callback that receives a key code to handle.
 */
package src;

interface KeyHandler {

	void onKey(int keyCode);

}
