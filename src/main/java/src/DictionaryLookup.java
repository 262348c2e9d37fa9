package src;

import java.io.IOException;
import java.io.InputStream;

import unnamed.Big5Decoder;

/**
 * Provides all the main lookup functions of the dictionary.
 */
public class DictionaryLookup {
	/**
	 * Version 1 loads only the e.bt transition table. Version 2 loads e.cde and e.bts instead, and
	 * leaves transitions null.
	 */
	private static int formatVersion = 1;
	
	private static int rootNode = 0x01b6; // start node of the code tree
	private static short firstNonAsciiRow = 0x0076; // first row of non-ASCII headwords
	
	TrieReader wordTree;
	private static byte[][] bitTable; // bit-by-bit table, version 2
	private static short[][] charTable; // encoded char tree version 2

	private static final byte SPACE = ' '; // space
	private static final byte NEWLINE = '\n'; // newline

	Big5Decoder decoder;
	short [][] transitions;
	
	DictionaryLookup() {
		// Cursor stops at firstNonAsciiRow, so stepping never crosses between the ASCII and
		// non-ASCII rows.
		Cursor.setRowLimit(firstNonAsciiRow);

		if (formatVersion == 2) {
			/* encoded character tree */

			String fpath = "/res/e.cde";
			InputStream tableFile = this.getClass().getResourceAsStream(fpath);
			try {
				// 256 rows of 257 little-endian shorts, 514 bytes per row: bytes 0x34, 0x12 give
				// 0x1234.
				charTable = new short[256][257];
				byte[] buff = new byte[257 << 1];
				for (int i = 0; i < 256; i++) {
					short[] row = charTable[i];
					tableFile.read(buff, 0, buff.length);
					for (int j = 0; j < 257; j++)
						row[j] = (short) (buff[j << 1 | 1] << 8 | (buff[j << 1] & 0xff));
				}
				buff = null;
				tableFile.close();
			} catch (IOException ioe) {
			}

			/* bit table */

			fpath = "/res/e.bts"; // bit-by-bit table bts
			tableFile = this.getClass().getResourceAsStream(fpath);
			try {
				bitTable = new byte[256][128];
				for (int i = 0; i < 256; i++)
					tableFile.read(bitTable[i], 0, 128);
				tableFile.close();
			} catch (IOException ioe) {
			}

		} // end version 2

		else // format version 1
		{
			/* bt file */

			transitions = new short[514][2];

			// 514 nodes, each holding two little-endian shorts: the next node for bit 0 and the
			// next node for bit 1.
			String fpath = "/res/e.bt";
			InputStream tableFile = this.getClass().getResourceAsStream(fpath);
			try {
				int[] h = { 1, 2 };
				int i;
				for (i = 0; i < transitions.length; i++) {
					h[0] = tableFile.read();
					h[1] = tableFile.read();
					transitions[i][0] = (short) (h[1] << 8 | h[0]);
					h[0] = tableFile.read();
					h[1] = tableFile.read();
					transitions[i][1] = (short) (h[1] << 8 | h[0]);
				}
				tableFile.close();
			} catch (IOException ioe) {
			}
		}

		wordTree = new TrieReader();
		wordTree.setIndex(0);
		decoder = new Big5Decoder();
	}

	private int abs(int v)
	{
		if (v<0)
			return -v;
		else
			return v;
	}

	/**
	 * Searches for query string q within compressed dictionary.
	 * @param q
	 * @return the entry found, flagged when it matches q exactly
	 */
	private Token search(String q) {
		int cmp = -1;
		String qU = q.toUpperCase(); // query Upper case
		Token result = null;
		String s = "";
		short lo = 0, hi = 0, mid = 0;
		int endMid = -1;

		lo = 0;
		hi = LookupTable.lookup((short) wordTree.current); 

		while (true) {
			// + binds tighter than >>, so this is (lo + hi) / 2.
			mid = (short) (lo + hi >> 1);

			/* Read index word (word at mid); the first word starts at 0 */
			if (mid == 0)
				endMid = 0;
			else
				endMid = wordTree.nodeEnds[mid - 1];

			s = readEntry(endMid, SPACE);	
			cmp = qU.compareTo(s.toUpperCase());

			/*
			 * Common prefix lengths of the query with the word at mid (cmp1)
			 * and with the next word in search direction (cmp2)
			 */
			int cmp1 = 0, cmp2 = 0;
			String sd = s.toUpperCase();
			int qlen = qU.length(), slen = sd.length();
			if (cmp != 0) {
				while (cmp1 < qlen && cmp1 < slen && qU.charAt(cmp1) == sd.charAt(cmp1))
					cmp1++;
				int next;
				if (cmp < 0) {
					if (abs(hi - lo) == 1) {
						if (mid != hi)
							next = hi;
						else if (mid != lo)
							next = lo;
						else
							next = mid - 1;
					} else
						next = mid - 1;
				} else
					next = mid + 1;

				// Past either end of the part there is no next word; the part's last word stands
				// for any query after it.
				if (next < 0 || next > LookupTable.lookup((short) wordTree.current))
					return new Token(s, mid, false);

				String nd;
				if (next == 0)
					nd = readEntry(0, SPACE).toUpperCase();
				else
					nd = readEntry(wordTree.nodeEnds[next - 1], SPACE).toUpperCase();
				int nlen = nd.length();
				while (cmp2 < qlen && cmp2 < nlen && qU.charAt(cmp2) == nd.charAt(cmp2))
					cmp2++;
			}
		
			if (cmp == 0) // exact match
				return new Token(s, mid, true);

			if (cmp < 0) {
				if (mid <= 0)
					break;
				if (hi == lo) {
					if (cmp2 > cmp1)
						mid--;
					break;
				}

				if (cmp2 < cmp1) {
					hi = mid;
					if (abs(hi - lo) <= 1)
						break;
				} else {
					hi = (short) (mid - 1);
				}

			} // end if negative

			else // cmp > 0
			{
				if (cmp2 < cmp1) {
					lo = mid;
					if (abs(hi - lo) <= 1)
						break;
				} else {
					lo = (short) (mid + 1);
				}

			}

			if (lo <= hi)
				continue;

			/* range is empty: compare the word at mid with the word at the edge */
			int tx = -1; 
			int match1 = 0, match2 = 0;
			String mb = s.toUpperCase();
			int qlen2 = qU.length(), mlen2 = mb.length();
			
			while (match1 < qlen2 && match1 < mlen2 && qU.charAt(match1) == mb.charAt(match1))
				match1++;
			if (lo !=mid || hi != mid)
			{
				if (lo != mid)
					tx = lo;
				else if (hi != mid)
					tx = hi;
	
				// -1 in nodeEnds after tx marks tx as the row's last entry, whose text is taken
				// from WordList instead.
				if (wordTree.nodeEnds[tx+1] == -1)
					s = WordList.get((short) wordTree.getCurrent());
				else
					s = readEntry(wordTree.nodeEnds[tx], SPACE);

				String eb = s.toUpperCase();
				int elen2 = eb.length();
				while (match2 < qlen2 && match2 < elen2 && qU.charAt(match2) == eb.charAt(match2))
					match2++;
			}
		
			if (match1 == match2)
			{
				mid = hi;
				break;
			}
			if (match1 > match2)
				break;

			hi = lo;
			// When neither edge word is closer, the window moves back 20 entries, stopping at 0,
			// and the search repeats.
			lo -= 20;
			if (lo < 0)
				lo = 0;
		}

		if (cmp == 0)
			result = new Token(s, mid, true);
		else
			result = new Token(s, mid, false);

		return result;
	}

	private short findIndex(String q) {
		String qu = q.toUpperCase();
		short lo;
		int hi;
		// An empty query throws StringIndexOutOfBoundsException here. An ASCII first char searches
		// rows [0, firstNonAsciiRow), any other char searches from firstNonAsciiRow. The result is
		// the first row whose headword sorts at or after the query, else hi, the last row of that
		// half.
		if (q.charAt(0) <= 0x7f) {
			lo = 0;
			hi = firstNonAsciiRow - 1;
		} else {
			lo = firstNonAsciiRow;
			hi = WordList.count() - 1;
		}

		short r;
		for (r = lo; r < hi; r++) {
			if (qu.compareTo(WordList.get(r).toUpperCase()) <= 0)
				return r;
		}
		return r;
	}

	public Link lookup(String q) {
		short r;
		Token result;

		q = encodeSpaces(q);
		r = findIndex(q);
		wordTree.setIndex(r);
		result = search(q);
		return new Link(result, r);
	}

	
	/** Encodes any spaces as underscores "_" */	
	public static String encodeSpaces(String s) {
		// Stored headwords use '_' for spaces, so queries must be encoded before they are
		// compared.
		StringBuffer q = new StringBuffer();

		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == SPACE)
				q.append('_');
			else
				q.append(s.charAt(i));
		}

		return q.toString();
	}

	/** Decodes any underscores "_" as spaces */
	public static String decodeSpaces(String q) {
		StringBuffer s = new StringBuffer();

		for (int i = 0; i < q.length(); i++) {
			// Literal spaces are dropped as entry terminators and '_' becomes a space: "a_b "
			// gives "a b".
			if (q.charAt(i) != SPACE) {
				if (q.charAt(i) == '_')
					s.append(' ');
				else
					s.append(q.charAt(i));
			}
		}

		return s.toString();
	}

	/** Returns headword at given cursor */
	public String headwordText(Cursor c) {
		String s;
		wordTree.setIndex(c.row);
		if (c.col == 0) {
			s = readEntry(0, SPACE);
		} else {
			s = readEntry(wordTree.nodeEnds[c.col - 1], SPACE);
		}
		return decodeSpaces(s);
	}

	/** Returns gloss at given cursor */
	public String glossText(Cursor c) {
		String s;
		wordTree.setIndex(c.row);
		if (c.col == 0) {
			s = readEntry(0, NEWLINE);
		} else {
			s = readEntry(wordTree.nodeEnds[c.col - 1], NEWLINE);
		}
		return s;
	}

	/** Returns word at current node. */
	public String readEntry(int nodeEnd, byte endSign) {
		int node, b;
		int charIndex = 0;
		// An entry longer than 1024 encoded bytes throws ArrayIndexOutOfBoundsException.
		char[] ch = new char[1024]; // char array. buffer size 1024
		byte[] chEnc = new byte[1024];

		wordTree.seek(nodeEnd);

		do {
			// Each character is decoded from the root. Nodes above 256 are inner nodes, nodes up
			// to 256 are byte values, and nodes of 514 or more end the read and return the node
			// number as text.
			node = rootNode; // every character starts at the tree root
			do {
				b = wordTree.readBit();
				if (b != 0)
					node = transitions[node][1];
				else
					node = transitions[node][0];
				if (node >= 514) {
					return String.valueOf(node); // out node return node number
				}
			} while (node > 256);
			chEnc[charIndex++] = (byte) node;
		} while (node != endSign); // endSign SPACE or NEWLINE

		// charIndex - 1 leaves out the end sign, which was stored as the last byte.
		b = decoder.decode(chEnc, charIndex - 1, ch, ch.length);
		String entry = new String(ch, 0, b);
		ch = null;
		chEnc = null;
		if (entry.startsWith("\u9f9c\u88c2")) // entries starting with this word get a fixed text
			return (endSign == '\n') ? "\u9f9c\u88c2 chap" : "\u9f9c\u88c2";
		else
			return entry;
	}

	/** Assembles 2-byte combinations to chars. */
	public static String decodeChars(byte[] chEnc, int len) { 	
		StringBuffer s = new StringBuffer(0);
		int c = 0;
		int st = 0;

		if (len < 2)
			return null;

		for (int i = 0; i < len; i++) {
			if (st == 0) {
				c = (chEnc[i] & 0xff) << 8;
				st++;
			} else {
				st = 0;
				c += chEnc[i] & 0xff;
				s.append((char) c);
			}
		}
		return s.toString();
	}

}
