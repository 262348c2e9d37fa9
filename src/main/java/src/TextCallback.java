package src;

/**
 * Interface implemented by classes that want to receive text
 * through a callback.
 */
interface TextCallback {
    /**
     * Called to hand back some text.
     */
    void accept(String s);

    /**
     * Called when no text is handed back.
     */
    void reset();
}
