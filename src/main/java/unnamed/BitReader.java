package unnamed;

/**
 * Simple bit-wise input stream.
 */
public final class BitReader {
	public byte[] data;
	public int position;
	public short mask;
	public int current;
	public int tableId;
	public short[] table;

	public BitReader() {
		tableId = -1;
		mask = 0;
		current = 0x80;
		data = new byte[10 * 1024];
		table = new short[700];
	}

	/**
	 * Returns the masked bit (0x80 down to 0x01) rather than 1, so callers test for non-zero. -1
	 * means the data is exhausted.
	 */
	public final int readBit() {
		if (mask == 0x80) {
			// Need to read next byte
			if (position >= data.length) {
				// End of data
				return -1;
			} else {
				current = data[position++];
			}
		}
		// Else read next bit
		int result = (current & mask);
		mask >>= 1;
		if (mask == 0) {
			mask = 0x80;
		}
		return result;
	}
		
	/**
	 * Load new table identified by <code>number</code>.
	 */
	public final void loadTable(int number) {
		if (tableId == number) {
			// Already loaded
			return;
		}
		// Load table
		tableId = number;
		byte[] b = DictionaryEngine.readResource("/res/db/e.l" + tableId, -1, -1);
		// Table entries are big-endian shorts. The table has 700 slots, so a resource may hold at
		// most 699 before the -1 end marker.
		int l = b.length / 2;
		for (int i = 0; i < l; ++i) {
			table[i] = (short) (((b[i * 2] & 0xff) << 8) | (b[i * 2 + 1] & 0xff));
		}
		// Change end marker
		table[l] = (short) -1;
		// Load data
		data = DictionaryEngine.readResource("/res/db/e.e" + tableId, -1, -1);
		position = 0;
	}
	
	/**
	 * Resetting the mask makes the next readBit load data[position] first.
	 */
	public final void seek(int position) {
		this.position = position;
		mask = 0x80;
	}
}
