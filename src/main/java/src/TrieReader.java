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
		String name1 = "/res/e.e" + n;
		InputStream r1 = null;
		r1 = this.getClass().getResourceAsStream(name1);

		String name2 = "/res/e.l" + n;
		InputStream r2 = null;
		r2 = this.getClass().getResourceAsStream(name2);
		
		byte high = 0, low = 0;
		int i = 0, len = 0;
		try {
			for (high = (byte)r2.read();
				 high != -1;
				 high = (byte)r2.read()) {
					low = (byte)r2.read();
					// Each table entry is two bytes, high byte first; the low byte is masked so
					// its sign does not spill into the high bits. Example: 0x01, 0x90 give 400.
					nodeEnds[i++] = (short)((high << 8) | (low & 0xff));
			}
			r2.close();
		} catch (IOException ioe) {
			}
		// Marks the end of the entries just read.
		nodeEnds[i] = -1;
		int len1 = 0;
		int offset = 0;
		try {
			do {
				// Reads up to 1024 bytes at a time until the end of the stream.
				len1    = r1.read(buf, offset, 1024);
				offset += len1;
			} while (len1 > 0);
			r1.close();
		}
		catch(IOException e) {
			r1 = null;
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
		int tmp = cur & bit ;
		bit = (short)(bit >> 1);
		if( bit == 0 )
			bit     = (short)0x80;
		return  tmp;
	}
}
