package com.quateren.crypto;

/**
 * Decoder class that returns the array of bytes from the passed hex encoded String.
 *
 */
public final class HexDecoder
{
	private static char[]	HEX_DIGITS = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

	/**
	 * Indexed by character code, so a character at 128 or above throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static byte[] DECODE_TABLE = new byte[128];

	// Initialize decode table
	static {
		for (int i = 0; i < 16; i++)
		{
			DECODE_TABLE[HEX_DIGITS[i]] = (byte)i;
		}

		// Lowercase digits share the uppercase values, so decoding is case-insensitive.
		DECODE_TABLE['a'] = DECODE_TABLE['A'];
		DECODE_TABLE['b'] = DECODE_TABLE['B'];
		DECODE_TABLE['c'] = DECODE_TABLE['C'];
		DECODE_TABLE['d'] = DECODE_TABLE['D'];
		DECODE_TABLE['e'] = DECODE_TABLE['E'];
		DECODE_TABLE['f'] = DECODE_TABLE['F'];
	}

	/**
	 * @param text the hex encoded text.
	 * @return Returns an array of bytes representing the input text.
	 */
	public static byte[] decode(String text) {
		int length = text.length();
		// With an odd length the first character alone forms result[0], as if led by a zero: "ABC"
		// gives {0x0A, 0xBC}.
		int shift = length % 2;

		byte[] result = new byte[(length + 1) / 2];

		if (shift == 1)
		{
			result[0] = DECODE_TABLE[text.charAt(0)];
		}

		for (int i = shift; i < length; i += 2)
		{
			// (i + 1) / 2 maps each pair start to its byte for both odd and even lengths.
			result[(i + 1) / 2] = (byte)((DECODE_TABLE[text.charAt(i)] << 4) | DECODE_TABLE[text.charAt(i + 1)]);
		}

		return result;
	}
}
