package src;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds one part's lookup table and packed data, and reads the data bit by bit.
 */
class TrieReader {
	int current = -1;
	int count;
	byte[] buf;
	int pos;
	short bit;
	int cur;
	short[] nodeEnds;
	public int getCurrent() {
		return current;
	}

	private static final int BUFFER_SIZE = 10240;
	private static final int TABLE_SIZE = 700; 
	TrieReader() {
		current   = -1;
		count  = 0;
		bit    = 0;
		cur    = 0x80;
		buf = new byte[BUFFER_SIZE];
		nodeEnds = new short[TABLE_SIZE];
	}

	// Loads the table from /res/e.l<n> and the data from /res/e.e<n>, unless part n is already loaded.
	void setIndex(int n) {
		if(current == n)
			return;
		current = n;
		String dataName = "/res/e.e" + n;
		InputStream data = this.getClass().getResourceAsStream(dataName);

		String tableName = "/res/e.l" + n;
		InputStream table = this.getClass().getResourceAsStream(tableName);
		
		byte high = 0, low = 0;
		int i = 0;
		try {
			for (high = (byte)table.read();
				 high != -1;
				 high = (byte)table.read()) {
					low = (byte)table.read();
					// Each table entry is two bytes, high byte first; the low byte is masked so
					// its sign does not spill into the high bits. Example: 0x01, 0x90 give 400.
					nodeEnds[i++] = (short)((high << 8) | (low & 0xff));
			}
			table.close();
		} catch (IOException ioe) {
			}
		// Marks the end of the entries just read.
		nodeEnds[i] = -1;
		int read = 0;
		int offset = 0;
		try {
			do {
				// Reads up to 1024 bytes at a time until the end of the stream.
				read    = data.read(buf, offset, 1024);
				offset += read;
			} while (read > 0);
			data.close();
		}
		catch(IOException e) {
			data = null;
		}
		pos = 0;
	}

	/**
	 * Resets the mask so the next readBit fetches buf[n].
	 */
	void seek(int n) {
		pos=n;
		bit = 0x80;
	}

	int readBit() { // non-zero for a set bit, 0 otherwise

		// The mask walks 0x80 down to 0x01, most significant bit first; a new byte is fetched
		// whenever it is back at 0x80.
		if(  bit == 0x80  ) {
			cur = buf[pos++];
		}
		int set = cur & bit ;
		bit = (short)(bit >> 1);
		if( bit == 0 )
			bit     = (short)0x80;
		return  set;
	}
}
