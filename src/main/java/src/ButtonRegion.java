package src;

/**
 * A region that passes its pointer events on to its canvas.
 * In order for a button region to function properly, its canvas
 * must implement the PointerListener interface.
 */
public class ButtonRegion extends Region {
    PointerListener listener;
    public ButtonRegion(int x1, int y1, int x2, int y2, BaseCanvas canvas) {
        super(x1, y1, x2, y2, canvas);
        // A canvas that is not a PointerListener fails here with ClassCastException, not at the
        // first pointer event.
        listener = (PointerListener)canvas;
    }
    public void onRelease(int x, int y) {
        listener.onRelease(x, y);
    }
    public void onPress(int x, int y) {
        listener.onPress(x, y);
    }
    public void onDrag(int x, int y) {
        listener.onDrag(x, y);
    }
    public void activate() {
    }
}
