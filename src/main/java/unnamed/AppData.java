/*
 * Keeps two capped, duplicate-free string lists in memory and stores them in the "xlex10" record
 * store, list i in record i+1. The constructor either creates both records zero-filled on first
 * run or decodes them into the lists, reporting progress as it goes. Edits only change memory and
 * mark the list dirty; flush writes dirty lists back through joinList and encode. Lists are held
 * oldest first, while getEntry and removeEntryAt count from the newest.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import src.XDict;

public final class AppData {
	private RecordStore store;
	private Vector[] lists = new Vector[2];
	private boolean[] dirty;

	/**
	 * Maximum entries per list; times 50 it also gives the 750-byte size of each new record.
	 */
	private final static int[] capacities = {15, 15};

	public AppData() {
		int i;
		String buf = "";
		byte[] raw;

		dirty = new boolean[lists.length];
		for (i = 0; i < lists.length; ++i) {
			dirty[i] = false;
			lists[i] = new Vector();
		}
		try {
			store = RecordStore.openRecordStore("xlex10", true);
			// An empty store means first run: both records are created here, so later setRecord
			// calls with ids 1 and 2 have a target.
			if (store.getNumRecords() == 0) {
				for (i = 0; i < lists.length; ++i) {
					raw = new byte[capacities[i] * 50];
					store.addRecord(raw, 0, raw.length);
					XDict.mainScreen.setProgress((i + 1) * 5);
				}
			} else {
				for (i = 0; i < lists.length; ++i) {
					// A fresh record decodes to zero chars with no ';', so nextToken returns null
					// at once and the list stays empty; any zero tail after the last ';' is
					// dropped the same way.
					buf = decode(store.getRecord(i + 1));
					int off = 0;
					String s;
					while ((s = nextToken(buf, off)) != null) {
						off += s.length() + 1;
						lists[i].addElement(s);
					}
					XDict.mainScreen.setProgress((i + 1) * 5);
				}
			}
			store.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
		} catch (InvalidRecordIDException e) {
		} catch (RecordStoreException e) {
		}
	}
	
	/**
	 * Moving an existing entry to the end keeps the list free of duplicates with the most recent
	 * last; when full, the oldest entry at index 0 is dropped first.
	 */
	public final void addEntry(int list, String s) {
		int idx;
		if ((idx = indexOfEntry(list, s)) != -1) {
			lists[list].removeElementAt(idx);
		}
		if (lists[list].size() >= capacities[list]) {
			lists[list].removeElementAt(0);
		}
		lists[list].addElement(s);
		dirty[list] = true;
	}
	
	public final void removeEntryAt(int list, int idx) {
		// Index 0 means the newest entry: with 3 entries, idx 0 maps to element 2.
		idx =  lists[list].size() - idx - 1;
		lists[list].removeElementAt(idx);
		dirty[list] = true;
	}
	
	public final void clearList(int list) {
		lists[list].removeAllElements();
		dirty[list] = true;
	}
	
	public final String getEntry(int list, int idx) {
		idx = lists[list].size() - idx - 1;
		return (String) lists[list].elementAt(idx);
	}
	
	/**
	 * Returns the text from off up to the next ';', or null if there is none; callers advance off
	 * by the token length plus one. For "ab;c;" this yields "ab", then from offset 3 "c", then
	 * null.
	 */
	private final String nextToken(String buf, int off) {
		int pos;
		
		if ((pos = buf.indexOf(";", off)) == -1) {
			return null;
		}
		return buf.substring(off, pos);
	}
	
	private final int indexOfEntry(int list, String s) {
		String buf;
		
		for (int i = 0; i < lists[list].size(); ++i) {
			buf = (String) lists[list].elementAt(i);
			if (buf.equals(s)) {
				return i;
			}
		}
		return -1;
	}
	
	public final boolean isFull(int list) {
		if (lists[list].size() >= capacities[list]) {
			return true;
		}
		return false;
	}

	private final void saveList(int list) {
		byte[] b;
		
		if (!dirty[list]) {
			return;
		}
		dirty[list] = false;
		b = encode(list, joinList(list)); 

		try {
			store = RecordStore.openRecordStore("xlex10", true);
			store.setRecord(list + 1, b, 0, b.length);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}
	
	public final synchronized void flush() {
		for (int i = 0; i < lists.length; ++i) {
			saveList(i);
		}
	}
	
	public final int count(int list) {
		return lists[list].size();
	}
	
	/**
	 * Writing a zero high byte for ASCII gives the same big-endian char layout that decode reads
	 * back with readChar.
	 */
	private final byte[] encode(int list, String s) {
		byte[] bytes;
		int offset = 0;
		// Two bytes per char, high byte first, into a buffer of at least 750 bytes. The unused
		// tail stays zero.
		bytes = new byte[Math.max(capacities[list] * 50, s.length() * 2)];
		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);
			if (c > 127) {
				bytes[offset++] = (byte) ((c >> 8) & 0xff);
				bytes[offset++] = (byte) (c & 0xff);
			} else {
				bytes[offset++] = (byte) (0);
				bytes[offset++] = (byte) (c & 0xff);
			}
			
		}
		return bytes;
	}
	
	public final String decode(byte[] raw) {
		StringBuffer s = new StringBuffer();
		ByteArrayInputStream bs = new ByteArrayInputStream(raw);
		DataInputStream in = new DataInputStream(bs);
		
		try {
			while (true) {
				s.append(in.readChar());
			}
		} catch (EOFException e) {
		} catch (IOException e) {
		}
		try {
			in.close();
		} catch (IOException e) {
		}
		return s.toString();
	}
	
	/**
	 * Every entry, the last included, ends with ';', which nextToken needs in order to find it; an
	 * entry containing ';' would come back split on reload.
	 */
	private final String joinList(int list) {
		StringBuffer b = new StringBuffer("");
		
		for (int i = 0; i < lists[list].size(); ++i) {
			b.append((String) lists[list].elementAt(i));
			b.append(";");
		}
		return b.toString();
	}

}
