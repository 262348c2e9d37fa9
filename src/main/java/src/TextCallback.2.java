package src;

/**
 * Callback with two operations: accept takes a string, reset takes none.
 */
interface TextCallback {
  public void accept(String text);
  public void reset();
}
