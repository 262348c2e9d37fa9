/*
 * Turns Big5-encoded bytes into chars: bytes under 0xA0 pass through, and each lead byte with its
 * trail byte maps through a table of 13502 code points. The table is static, read from a resource
 * only by the first constructor and reused by later instances, and loading it advances the startup
 * progress bar.
 */
package unnamed;

import src.XDict;

public final class Big5Decoder {

	private static short[] unicodeTable;

	public Big5Decoder() {
		if (unicodeTable != null)
			return;
		unicodeTable = new short[13502 * 2];

		int n = unicodeTable.length;
		byte res[] = DictionaryEngine.readResource("/res/db/unicode.tbl", 30, 50);

		for (int i = 0; i < n / 2; i++) {
			unicodeTable[i] = (short) (((res[2 * i] & 0xFF) << 8) | (res[2 * i + 1] & 0xFF));
			// Progress is set at i = 0, 4000, 8000 and 12000, giving 60, 70, 80 and 90.
			if (i % 4000 == 0)
				XDict.mainScreen.setProgress((i * 10) / 4000 + 60);
		}
	}

	public final int decode(byte[] input, int length, char[] output, int destinationOffset) {
		int currentIndex = 0;
		int decodedLength = 0;
		while (currentIndex < length) {
			int ch0 = input[currentIndex] & 0xFF;

			if (ch0 < 0xA0) {
				output[decodedLength++] = (char) ch0;
				currentIndex++;
			} else {
				// A lead byte is taken to have its trail byte inside length.
				int ch1 = input[currentIndex + 1] & 0xFF;
				currentIndex += 2;

				// table index of the double-byte character
				int index;
				if (ch0 == 254) {
					output[decodedLength++] = ';';
					continue;
				} else if (ch0 <= 163) {
					// Each lead byte spans 157 trail values from 0x40, less the 34 from 0x7F to
					// 0xA0; e.g. A1 A1 gives (0xA1 - 0x40) - 34 = 63.
					index = (ch0 - 0xA1) * 157 + (ch1 - 0x40);
					if (ch1 > 127)
						index -= 34;
				} else if (ch0 <= 198) {
					index = (ch0 - 0xA4) * 157 + (ch1 - 0x40) + 408;

					if (ch1 > 127)
						index -= 34;
				} else {
					index = (ch0 - 0xA4) * 157 + (ch1 - 0x40) + 408;

					if (ch1 > 127)
						index -= 34;

					if (index >= 5495)
						index -= 408;
				}

				// Pairs that fall outside the table add nothing to the output.
				if (index < 0 || index >= 13502)
					continue;


				output[decodedLength++] = (char) unicodeTable[index];
			}
		}
		return decodedLength;
	}
}
