package src;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * A BoundedStringList whose words are also kept in a RecordStore.
 */
public class WordStore extends BoundedStringList {

    /** The record store holding the words */
    private RecordStore store;
    private String storeName;
    int count;
    /**
     * Bytes kept spare beyond a word's encoded length; needsRoom reports that a removal is needed
     * once available space is at most length + 256.
     */
    public final static int RECORD_SLACK = 256;

    /**
     * Constructs a new WordStore.
     * @param maxWords the maximum number of words to hold in local
     * storage
     * @param storeName the name to give RecordStore for saving the
     * words presented by WordStore to persistent storage
     */
    public WordStore(int maxWords, String storeName) {
        super(maxWords);
        open(storeName);
    }

    /**
     * Opens the WordStore using a RecordStore for the persistent
     * storage.
     */
    public void open(String storeName) {
        this.storeName = storeName;
        try {
            store = RecordStore.openRecordStore(this.storeName, true);

            count = 0;
            // Record ids start at 1; ids that no longer exist throw, are skipped and are not
            // counted.
            for (int i = 0; i < store.getNextRecordID(); i++) {
                try {
                    byte[] bytes = store.getRecord(i + 1);
                    String s = decode(bytes);
                    addUnique(s);
                    count++;
                }
                catch (Exception e) {
                }
            }
            // Closed after loading; every later operation reopens the store by name.
            store.closeRecordStore();
        }

        catch (Exception e) {
        }
    }

    /**
     * Decodes a string stored as two bytes per character.
     * @param b byte[] the incoming byte Array It must be even
     *
     * @return string a string without filtering
     */
    String decode(byte[] b) {
        // Reads big-endian chars until the end; a trailing odd byte is dropped because readChar
        // hits EOF. Example: 00 61 gives "a".
        StringBuffer output = new StringBuffer();
        ByteArrayInputStream bytes = new ByteArrayInputStream(b);
        DataInputStream dataRead = new DataInputStream(bytes);
        char c;
        try {
            while (true) {
                c = dataRead.readChar();
                output.append(c);
            }
        }
        catch (EOFException e) {
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        try {
            dataRead.close();
        }
        catch (IOException e) {
        }
        return (output.toString());
    }

    /**
     * Encode a string into a byte array in the doubleByte manner
     *
     * @return b byte[] the string as two bytes per character
     */
    byte[] encode(String str) {
        // Both branches write the high byte and then the low byte; for c up to 127 the high byte
        // is 0. Example: "a" gives 00 61. The length is always twice the string's length.
        byte[] dataByte = new byte[2];
        char c;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = 0; i < str.length(); i++) {
            c = str.charAt(i);
            if (c > 127) {
                dataByte[0] = (byte)((c >> 8) & 0xff);
                dataByte[1] = (byte) (c & 0xff);
            }

            else {
                dataByte[0] = 0;
                dataByte[1] = (byte) c;
            }
            baos.write(dataByte, 0, 2);
        }
        return baos.toByteArray();
    }

    /**
     * Determines if the WordStore is full.
     * @return true if maximum count of words are in the
     * WordStore
     */
    public boolean isFull() {
        return size() >= getCapacity();
    }

    /**
     * Determines whether a word has to be removed before the passed
     * in word is stored, either because the store is full or because
     * too little space is left in the RecordStore.
     * @param word the word to attempt to add
     * @return true if a word has to be removed first
     */
    public boolean needsRoom(String word) {
        // Side effect: stores the free byte count in DictionaryCanvas.bookMarkCount. A count of -1
        // from availableSize makes this return true. Example: "cat" encodes to 6 bytes, so it
        // returns true at 262 bytes free or fewer.
        int len = encode(word).length;
        DictionaryCanvas.bookMarkCount = availableSize();
        int available = DictionaryCanvas.bookMarkCount;
        boolean removable = isFull();
        return ( (available <= (len + RECORD_SLACK)) || removable);
    }

    /**
     * Returns the number of bytes available in the RecordStore.
     * @return the number, or -1 if there was a RecordStore
     * exception
     */
    public int availableSize() {
        // Stays -1 if opening, querying or closing fails.
        int available = -1;

        try {
            store = RecordStore.openRecordStore(storeName, true);
            available = store.getSizeAvailable();

        }
        catch (Throwable rse) {
        }
        finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                }
                catch (Exception e) {
                    available = -1;
                }
            }
        }
        return available;
    }

    /**
     * Determines whether this word is not yet in the store.
     * @return true if the word is not in the store
     */
    public boolean isNew(String word) {
        boolean good = true;
        // The match is exact and case-sensitive.
        for (Enumeration e = items.elements(); e.hasMoreElements(); ) {
            String exist = (String) e.nextElement();
            if (exist.equals(word)) {
                good = false;
                break;
            }
        }
        return good;
    }

    /**
     * Adds a new word to the store.
     * @param word the word to add
     */
    public void add(String word) {
        // We only want unique new words to go into the store.
        if (!this.isNew(word)) {
            return;
        }
        try {
            if (needsRoom(word)) {
                // The word returned by first() is evicted before the new word is added.
                String deadWord = first();
                if (deadWord != null) {
                    deleteWord(deadWord);
                }
            }
            // needsRoom and deleteWord open and close the store themselves; some hosts close it at
            // the first close however often it was opened, so it is opened after them.
            store = RecordStore.openRecordStore(storeName, true);
            byte[] data=encode(word);
            try {
                // The record is written before the word joins the list, so a full RecordStore
                // leaves the list unchanged.
                store.addRecord(data, 0, data.length);
                addUnique(word);
            }
            catch (RecordStoreFullException rsfe) {
                rsfe.printStackTrace();
            }
            finally {
                if (store != null) {
                    store.closeRecordStore();
                }
            }

        }
        catch (RecordStoreNotOpenException rse) {
            rse.printStackTrace();
        }

        catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
        }
        catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }

    /**
     * Deletes the specifed word from the store
     * @param word the word to purge from the store
     */
    public void deleteWord(String word) {
        // The word is lowercased first; if the list does not hold that form, the RecordStore is
        // left alone.
        String lowerWord = word.toLowerCase();
        if (!remove(lowerWord)) {
            return;
        }
        try {
            store = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration re = store.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                int recordId = re.nextRecordId();
                byte[] data = store.getRecord(recordId);
                String res = decode(data);
                String rec = res.trim();
                // Records are compared trimmed and case-insensitively; only the first match is
                // deleted.
                if ((rec.toLowerCase()).compareTo(lowerWord) == 0) {
                    store.deleteRecord(recordId);
                    DictionaryCanvas.bookMarkCount=store.getSizeAvailable() ;
                    break;
                }
            }
            store.closeRecordStore();
        }
        catch (RecordStoreNotOpenException rse) {
            rse.printStackTrace();
        }
        catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
        }
        catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }

    /**
     * Deletes the store associated with this word store. Subsequent
     * attempts to access the store is of course undefined.
     */
    public void deleteStore() {
        // The in-memory list is cleared even if the RecordStore cannot be deleted.
        clear();
        try {
            RecordStore.deleteRecordStore(storeName);
        }
        catch (RecordStoreException rse) {
            // We want to get rid of the store, so if it doesn't
            // exist, that's OK because then the desired condition
            // is true.
        }
    }

}
