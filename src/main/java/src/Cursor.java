package src;

/** Indicates a location in relation to row-column structure of dictionary. */
public class Cursor {
	/** row index */
	public short row;

	/** column index */
	public short col;

	private static short rowLimit;

	/**
	 * -1/-1 means unset; next() returns -1 for an unset cursor.
	 */
	Cursor() {
		col = -1;
		row = -1;
	}

	/** Sets the row and column of the cursor */
	public void setAt(short row, short col) {
		this.row = row;
		this.col = col;
	}

	Cursor(int row, int col) {
		setAt((short) row, (short) col);
	}

	/** Sets the row limit */
	public static void setRowLimit(short rl) {
		rowLimit = rl;
	}

	public void set(short row, short col) {
		this.row = row;
		this.col = col;
	}

	/**
	 * Returns -1 instead of moving at row 0 column 1, or when leaving column 0 of row 0 or of row
	 * rowLimit. Otherwise it moves back to the last column of the previous row.
	 */
	int previous() {
		if (col == 1 && row == 0)
			return -1;
		if (col != 0)
			col--;
		else if (row == rowLimit || row == 0)
			return -1;
		else {
			row--;
			col = (short) (LookupTable.lookup(row) - 1);
		}

		return 0;
	}

	int next() {
		if (row == -1 && col == -1)
			return -1;

		if (LookupTable.lookup(row) > col + 1)
			col++;
		else if (row == rowLimit - 1 || row == WordList.count() - 1) {
			if (col == LookupTable.lookup(row) - 1)
				col++;
			else
				return -1;
		}
		else {
			// The next row starts with this row's last entry, so a cursor already on that entry
			// (a search found it) goes on to column 1.
			col = (short) (col + 1 - LookupTable.lookup(row));
			row++;
		}
		return 0;
	}

}
