package unnamed;

/**
 * Steps a row and column position through rows whose lengths come from StringTable.lookup, with a
 * static row count, shared by all cursors, marking the last row. Both step methods return 0 after
 * moving and -1 when they cannot move, leaving the position as it was; (-1, -1) marks a cursor
 * that was never placed.
 */
public final class Cursor {
	private static short rowCount;

	public Cursor(int row, int column) {
		setPosition((short) row, (short) column);
	}

	public Cursor() {
		row = (short) -1;
		column = (short) -1;
	}

	/**
	 * On rows rowCount - 1 and wordCount() - 1 the column may reach StringTable.lookup(row), one
	 * past the limit on other rows.
	 */
	public final int nextColumn() {
		if (row == -1 && column == -1)
			return -1;

		if (StringTable.lookup(row) > column + 1) {
			column++;
			return 0;
		}

		if (row == rowCount - 1 || row == WordList.wordCount() - 1) {
			if (column == StringTable.lookup(row) - 1) {
				column++;
				return 0;
			}
			return -1;
		}

		// Past a row's last column the cursor wraps to column 0 of the next row.
		column = 0;
		row++;
		return 0;
	}

	public final int previousColumn() {
		if (row == -1 && column == -1)
			return -1;

		// Stepping back stops at column 1 of row 0, so column 0 of row 0 is reached only through
		// setPosition.
		if (column == 1 && row == 0)
			return -1;

		if (column != 0) {
			column--;
			return 0;
		}

		if (row == rowCount || row == 0)
			return -1;

		row--;

		// Going back from column 0 lands on the last column of the previous row.
		column = (short) (StringTable.lookup(row) - 1);
		return 0;
	}

	public final void setPosition(short row, short column) {
		this.row = row;
		this.column = column;
	}

	public static final void setRowCount(short count) {
		rowCount = count;
	}

	public final void setPosition(int row, int column) {
		this.row = (short) row;
		this.column = (short) column;
	}

	public short column;
	public short row;
}
