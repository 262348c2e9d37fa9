package src;

/**
 * HistoryScreen casts its parent to this: onSelect receives the chosen word, onCancel is called on
 * back.
 */
interface SelectionListener {
    void onSelect(String value);
    void onCancel();
}
