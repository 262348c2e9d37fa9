/*
 * Base for screens that keep the DictionaryCanvas to return to; goBack shows it again between its
 * beginPaint and endPaint, and subclasses must handle key releases.
 */
package src;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

public abstract class BaseScreen extends BaseCanvas implements CommandListener {
  protected DictionaryCanvas previous;

  public BaseScreen(DictionaryCanvas previous) {
    this.previous = previous;
  }


  protected abstract void keyReleased(int keyCode);

  protected void goBack() {
    previous.beginPaint();
    Display.getDisplay(BaseCanvas.getApp()).setCurrent(previous);
    previous.endPaint();
  }
}
