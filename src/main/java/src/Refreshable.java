package src;

/**
 * SearchField casts its owner to this type and calls refresh after each text change.
 */
interface Refreshable {

	void refresh();
}
