/*
 * A rectangular screen area with public bounds and an owning canvas; subclasses must implement
 * activate, and the pointer callbacks do nothing unless overridden.
 */
package src;

public abstract class Region {
  public int left;
  public int top;
  public int right;
  public int bottom;
  protected BaseCanvas owner;

  public Region(int left, int top, int right, int bottom, BaseCanvas owner) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;

    this.owner = owner;
  }

  public abstract void activate();

  public void onPress(int pointerX, int pointerY) {

  }

  public void onDrag(int pointerX, int pointerY) {

  }

  public void onRelease(int pointerX, int pointerY) {

  }
}
