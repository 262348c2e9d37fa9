/*
 * Generates the dictionary's resource files from the program's word index. main first builds a
 * character for every double-byte code, then the headwords of each part, then one encoded line per
 * headword, counting how often each byte occurs. huffman turns those counts into a code tree,
 * saved as e.bt, and into a bit string per byte. BitWriter uses those strings to pack each part's
 * lines into e.e<n>, and the offsets of the lines after the first go into e.l<n>. The character
 * table is used by headwords, encode and the last output, so it is built first.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;

import src.LookupTable;
import src.WordList;

/**
 * Makes the dictionary's resources from the program's own index, src.WordList and
 * src.LookupTable, in the packed format that DictionaryLookup, TrieReader and Big5Decoder read:
 * /res/e.bt, /res/e.e0..e.e191, /res/e.l0..e.l191 and /res/db/unicode.tbl.
 * The entries between two index words are made up: the lower index word with a suffix in the
 * English half, two-character words in the Chinese half; each sense names a headword of the
 * other half. Run by the build with the compiled classes on its class path; the argument is the
 * folder to write into.
 */
public class DictionaryData {
    static final int ROOT_PART = 118;      // DictionaryLookup.firstNonAsciiRow: the first Chinese part
    static final int ROOT_NODE = 438;      // DictionaryLookup.rootNode: the code tree's root
    /**
     * huffman numbers inner nodes from 257 up; with at most 255 inner nodes the highest id is 511,
     * so rows below 257 stay zero and 514 rows always suffice.
     */
    static final int NODES = 514;
    static final int MAX_PART_BYTES = 10240; // TrieReader's buffer
    static final int TABLE_ENTRIES = 13502;  // Big5Decoder's table
    static final String PHONETIC_CHARS = "abdefghijklmnoprstuvwz"; // lower-case glyphs of PhoneticRenderer
    static final Charset MS950 = Charset.forName("MS950");

    public static void main(String[] args) throws IOException {
        File out = new File(args[0]);
        char[] table = unicodeTable();
        List<List<String>> parts = headwords(table);

        List<String> english = new ArrayList<>(), chinese = new ArrayList<>();
        for (int n = 0; n < parts.size(); n++) {
            for (String w : parts.get(n)) {
                // These pools hold the sense words for the other half's lines; pick divides by the
                // pool size, so an empty pool would make it throw ArithmeticException.
                if (n < ROOT_PART && w.length() < 10 && w.matches("[a-z]+")) english.add(w);
                if (n >= ROOT_PART && w.length() <= 5) chinese.add(w);
            }
        }

        List<List<byte[]>> lines = new ArrayList<>();
        int[] frequency = new int[256];
        int serial = 0;
        for (int n = 0; n < parts.size(); n++) {
            List<byte[]> partLines = new ArrayList<>();
            for (String w : parts.get(n)) {
                // For example, an English headword "back" becomes "back bak n.X,Y;vt.Z\n", with X,
                // Y and Z taken from the Chinese pool; a Chinese headword gets one English sense.
                String line = n < ROOT_PART
                        ? w + " " + phonetic(w) + " n." + pick(chinese, serial, 7) + "," + pick(chinese, serial, 11)
                                + ";vt." + pick(chinese, serial, 13) + "\n"
                        : w + " n." + pick(english, serial, 7) + "\n";
                byte[] bytes = encode(line, table);
                // Every byte of every line is counted, newline included, so every byte written
                // later has a code.
                for (byte b : bytes) frequency[b & 0xff]++;
                partLines.add(bytes);
                // serial runs across all parts, so pick keeps rotating through the pools instead
                // of restarting in each part.
                serial++;
            }
            lines.add(partLines);
        }

        short[][] nodes = new short[NODES][2];
        String[] codes = huffman(frequency, nodes);
        ByteArrayOutputStream bt = new ByteArrayOutputStream();
        // Each node is written as two 16-bit children, low byte first, so e.bt holds 514 × 4 =
        // 2056 bytes.
        for (short[] node : nodes) {
            for (short child : node) {
                bt.write(child & 0xff);
                bt.write((child >> 8) & 0xff);
            }
        }
        write(new File(out, "res/e.bt"), bt.toByteArray());

        for (int n = 0; n < lines.size(); n++) {
            BitWriter data = new BitWriter();
            ByteArrayOutputStream starts = new ByteArrayOutputStream();
            for (int k = 0; k < lines.get(n).size(); k++) {
                if (k > 0) {
                    // Offsets are big-endian 16-bit byte counts; the first line's offset of zero
                    // is implied, and the size check below keeps every offset under 10240.
                    starts.write(data.size() >> 8);
                    starts.write(data.size() & 0xff);
                }
                for (byte b : lines.get(n).get(k)) data.write(codes[b & 0xff]);
                // Padding after each line keeps every line on a byte boundary, which the offsets
                // in e.l<n> require.
                data.align();
            }
            // The check runs after the whole part is packed; the parts before it have already been
            // written when it throws.
            if (data.size() >= MAX_PART_BYTES)
                throw new IllegalStateException("part " + n + " takes " + data.size() + " bytes");
            write(new File(out, "res/e.e" + n), data.toByteArray());
            write(new File(out, "res/e.l" + n), starts.toByteArray());
        }

        ByteArrayOutputStream tbl = new ByteArrayOutputStream();
        for (char c : table) {
            tbl.write(c >> 8);
            // Codes with no character stay as zero entries, written high byte first.
            tbl.write(c & 0xff);
        }
        write(new File(out, "res/db/unicode.tbl"), tbl.toByteArray());
    }

    /** The headwords of each part: the part's first entry, the made-up ones, its index word. */
    static List<List<String>> headwords(char[] table) {
        char[] pool = commonHanzi(table);
        List<List<String>> parts = new ArrayList<>();
        for (short n = 0; n < WordList.count(); n++) {
            // Apart from part 0 and ROOT_PART, part n starts with index word n−1, so adjacent
            // parts share a boundary headword.
            String first = n == 0 ? "a" : n == ROOT_PART ? String.valueOf(pool[0]) : WordList.get((short) (n - 1));
            String last = WordList.get(n);
            // Together with first and last, a part ends up with lookup(n)+1 entries.
            int wanted = LookupTable.lookup(n) - 1;
            List<String> words = new ArrayList<>();
            if (n < ROOT_PART) {
                // Candidates are first plus "aa".."zz", then plus "aaa".."zzz"; with first "ab"
                // and last "abc", "abaa" qualifies because "ABAA" sorts between "AB" and "ABC".
                for (int length = 2; length <= 3 && words.size() < wanted; length++)
                    for (int s = 0; s < Math.pow(26, length) && words.size() < wanted; s++)
                        between(first + letters(s, length), first, last, words);
            } else {
                // Chinese candidates are two-character words whose first character lies between
                // the bounds' first characters by code point.
                for (char c1 : pool)
                    if (c1 >= first.charAt(0) && c1 <= last.charAt(0))
                        for (int i = 0; i < pool.length && words.size() < wanted; i++)
                            between("" + c1 + pool[i], first, last, words);
            }
            if (words.size() < wanted)
                throw new IllegalStateException("part " + n + " has room for " + words.size() + " entries");
            // The sort uses the same case-insensitive order as between; first and last are added
            // afterwards so they stay at the ends.
            words.sort((a, b) -> a.toUpperCase().compareTo(b.toUpperCase()));
            words.add(0, first);
            words.add(last);
            parts.add(words);
        }
        return parts;
    }

    static void between(String word, String low, String high, List<String> words) {
        String w = word.toUpperCase();
        // Both bounds are excluded, so neither index word is ever added a second time.
        if (w.compareTo(low.toUpperCase()) > 0 && w.compareTo(high.toUpperCase()) < 0) words.add(word);
    }

    static String letters(int s, int length) {
        char[] c = new char[length];
        // The letters are the base-26 digits of s, most significant first; letters(27, 2) gives
        // "bb".
        for (int i = length - 1; i >= 0; i--, s /= 26) c[i] = (char) ('a' + s % 26);
        return new String(c);
    }

    static String phonetic(String word) {
        StringBuilder p = new StringBuilder();
        for (char c : word.toCharArray()) if (PHONETIC_CHARS.indexOf(c) >= 0) p.append(c);
        // Letters outside PHONETIC_CHARS are dropped: "back" gives "bak", and a word with none
        // left gives "@".
        return p.length() == 0 ? "@" : p.toString();
    }

    static String pick(List<String> words, int serial, int step) {
        // Long arithmetic keeps the product from overflowing; with serial 0, step 7 and 100 words
        // the index is 733103 % 100 = 3.
        return words.get((int) ((serial * 7919L + step * 104729L) % words.size()));
    }

    /** The Big5 level-one characters (rows A4 to C6), in code point order. */
    static char[] commonHanzi(char[] table) {
        StringBuilder s = new StringBuilder();
        // Only entries at 0x4e00 or above are kept, which drops symbol codes in these rows.
        for (int i = index(0xa4, 0x40); i <= index(0xc6, 0x7e); i++) if (table[i] >= 0x4e00) s.append(table[i]);
        char[] pool = s.toString().toCharArray();
        Arrays.sort(pool);
        return pool;
    }

    /** The table index of a double-byte code, as Big5Decoder.decode computes it. */
    static int index(int b0, int b1) {
        // Each lead byte covers 157 codes, 63 from 0x40 to 0x7e and 94 from 0xa1 to 0xfe; A4 40
        // maps to 408.
        int index = b0 <= 163 ? (b0 - 0xa1) * 157 + (b1 - 0x40) : (b0 - 0xa4) * 157 + (b1 - 0x40) + 408;
        // This closes the 34-code gap from 0x7f to 0xa0, so A1 A1 maps to 97 − 34 = 63.
        if (b1 > 127) index -= 34;
        // For lead bytes above 0xc6, indexes from 5495 up move down by 408; C9 40 goes from 6217
        // to 5809.
        if (b0 > 198 && index >= 5495) index -= 408;
        return index;
    }

    /** The character of each double-byte code, from the JDK's MS950 charset. */
    static char[] unicodeTable() {
        char[] table = new char[TABLE_ENTRIES];
        // REPORT makes an unmapped code throw a CharacterCodingException, an IOException, instead
        // of yielding a replacement character, so its entry stays zero.
        CharsetDecoder decoder = MS950.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        for (int b0 = 0xa1; b0 <= 0xf9; b0++) {
            for (int b1 = 0x40; b1 <= 0xfe; b1++) {
                // these codes share their index with others in the decoder's layout
                boolean shared = (b0 == 0xa3 && b1 >= 0xc0) || (b0 == 0xc6 && b1 >= 0xa1) || b0 == 0xc7 || b0 == 0xc8;
                if ((b1 > 0x7e && b1 < 0xa1) || shared) continue;
                try {
                    CharBuffer c = decoder.decode(ByteBuffer.wrap(new byte[] {(byte) b0, (byte) b1}));
                    // Only results of exactly one char are stored.
                    if (c.length() == 1) table[index(b0, b1)] = c.get(0);
                } catch (IOException unmapped) {
                    // no character for this code
                }
            }
        }
        return table;
    }

    static byte[] encode(String line, char[] table) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (char c : line.toCharArray()) {
            if (c < 0x80) {
                out.write(c);
                continue;
            }
            byte[] b = String.valueOf(c).getBytes(MS950);
            // A character is accepted only if its two-byte code maps back to it through the table,
            // so the written table decodes every line it encodes.
            if (b.length != 2 || (b[0] & 0xff) < 0xa1 || table[index(b[0] & 0xff, b[1] & 0xff)] != c)
                throw new IllegalStateException("no double-byte code for " + c);
            out.write(b, 0, 2);
        }
        return out.toByteArray();
    }

    /** Builds the code tree into nodes and returns each byte's code as a string of bits. */
    static String[] huffman(int[] frequency, short[][] nodes) {
        // Ties are broken by id, and leaves (0–255) sort before inner nodes (1000+k), so the same
        // counts always give the same tree.
        PriorityQueue<int[]> queue = new PriorityQueue<>((a, b) -> a[0] != b[0] ? a[0] - b[0] : a[1] - b[1]);
        for (int b = 0; b < 256; b++) if (frequency[b] > 0) queue.add(new int[] {frequency[b], b});
        List<int[]> inner = new ArrayList<>();
        while (queue.size() > 1) {
            int[] zero = queue.poll(), one = queue.poll();
            // The lighter node becomes child 0 and the heavier child 1.
            inner.add(new int[] {zero[1], one[1]});
            queue.add(new int[] {zero[0] + one[0], 1000 + inner.size() - 1});
        }
        // inner node k becomes node 257 + k, except the root, which is node ROOT_NODE
        int[] id = new int[inner.size()];
        // With three inner nodes the ids are 257 and 258, and the root is given ROOT_NODE.
        for (int k = 0, next = 257; k < inner.size(); k++) {
            if (k == inner.size() - 1) id[k] = ROOT_NODE;
            else {
                if (next == ROOT_NODE) next++;
                id[k] = next++;
            }
        }
        String[] codes = new String[256];
        // The walk starts from the root, the last merged node, with an empty prefix.
        assign(inner, id, inner.size() - 1, "", nodes, codes);
        return codes;
    }

    static void assign(List<int[]> inner, int[] id, int k, String prefix, short[][] nodes, String[] codes) {
        for (int bit = 0; bit < 2; bit++) {
            int child = inner.get(k)[bit];
            if (child < 1000) {
                // A leaf's slot holds the byte value itself, and inner slots hold node ids from
                // 257 up, so a value below 256 marks a leaf.
                nodes[id[k]][bit] = (short) child;
                // Bytes that never occur keep a null code, but encode only produces bytes that
                // were counted.
                codes[child] = prefix + bit;
            } else {
                nodes[id[k]][bit] = (short) id[child - 1000];
                assign(inner, id, child - 1000, prefix + bit, nodes, codes);
            }
        }
    }

    static void write(File file, byte[] bytes) throws IOException {
        // This creates res and res/db as needed.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** Packs bits most significant first, as TrieReader.readBit reads them. */
    static class BitWriter {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        /**
         * current holds the pending bits and count how many there are, from 0 to 7.
         */
        private int current, count;

        void write(String bits) {
            for (int i = 0; i < bits.length(); i++) {
                current = current << 1 | (bits.charAt(i) - '0');
                if (++count == 8) align();
            }
        }

        void align() {
            if (count == 0) return;
            // Pending bits are left-justified with zero fill: three bits 101 become 0xA0.
            bytes.write(current << (8 - count));
            current = 0;
            count = 0;
        }

        int size() {
            // Pending bits are not counted, so main reads the size only after align.
            return bytes.size();
        }

        byte[] toByteArray() {
            return bytes.toByteArray();
        }
    }
}
