package src;

/**
 * The owner canvas must implement this. previousItem and nextItem return null at either end, which
 * stops ItemListView scrolling.
 */
interface Navigator {

	void select(Cursor c); // select

	ListItem nextItem(Cursor c); // scrolls down one line

	ListItem previousItem(Cursor c); // scrolls up one line
}
