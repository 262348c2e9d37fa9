/*
 * Checked exception carrying a message; HistoryScreen catches it around RecordPageList creation.
 */
package src;

class AppException extends Exception {
    AppException(String message) {
        super(message);
    }
}
