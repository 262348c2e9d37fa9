package unnamed;

/**
 * Thrown by ListBox when its area cannot hold its rows.
 */
public final class LayoutException extends Exception {
}
