/*
 * Holds only a position; the string and flag arguments are ignored.
 */
package unnamed;

public final class Match {
	public short position;

	public Match(String s, short position, boolean c) {
		this.position = position;
	}
}
