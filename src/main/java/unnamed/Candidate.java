package unnamed;

/**
 * Holds one list entry: its text, whether it is set, and the row and column it came from.
 */
public final class Candidate {


	public int row;
	public int column;

	public boolean filled = false;
	public String text = null;
}
