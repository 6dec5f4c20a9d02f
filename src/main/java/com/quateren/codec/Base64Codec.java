package com.quateren.codec;

/**
 * Base64 codec over the standard alphabet with '+' and '/' and '=' padding. The two lookup tables
 * are built once and are its only state.
 */
public final class  Base64Codec {
	
		private static char[] ENCODE_TABLE;
		private static byte[] DECODE_TABLE;
		static {
			ENCODE_TABLE = new char[64];

			// A-Z
			char index = 0;
			for (char ch = 'A'; ch <= 'Z'; ++ch) {
				ENCODE_TABLE[index++] = ch;
			}

			// a-z
			for (char ch = 'a'; ch <= 'z'; ++ch) {
				ENCODE_TABLE[index++] = ch;
			}

			// 0-9
			for(char ch = '0'; ch <= '9'; ++ch) {
				ENCODE_TABLE[index++] = ch;
			}
			ENCODE_TABLE[index++] = '+';
			ENCODE_TABLE[index++] = '/';

			// The table is indexed by character code, so only 7-bit characters can be looked up.
			// This is why decode rejects anything above 127 before indexing.
			DECODE_TABLE = new byte[128];

			// -1 marks every character outside the alphabet, '=' included.
			for(int i = 0; i < DECODE_TABLE.length; ++i) {
				DECODE_TABLE[i] = -1;
			}

			for(byte b = 0; b < ENCODE_TABLE.length; ++b) {
				DECODE_TABLE[ENCODE_TABLE[b]] = b;
			}
		}
		/**
		 * Encodes the given byte array into Base64. The resulting character
		 * array contains only characters that are part of the standard US-ASCII
		 * character set.
		 * 
		 * @param data
		 *            the data to Base64 encode.
		 * 
		 * @return the Base64 encoded data, padded with <code>=</code>
		 *         characters to a length divisible by four.
		 */
		public static char[] encode(final byte[] data) {
			final int data_length = data.length;
			// number of output characters without padding
			final int unpadded_length = ((data_length << 2) + 2) / 3;

			// There are four output characters per started group of three bytes. For example, 4
			// input bytes give ((4 + 2) / 3) * 4 = 8 characters.
			char[] coded = new char[((data_length + 2) / 3) << 2];

			int b1 = 0x00, b2 = 0x00, b3 = 0x00;
			int c1 = 0x00, c2 = 0x00, c3 = 0x00, c4 = 0x00;

			int in_index = 0, out_index = 0;
			
			final int endIndex_of_in = 0 + data_length;
			while (in_index < endIndex_of_in) {
				b1 = data[in_index++] & 0xFF;

				// missing input bytes at the end count as zero.
				b2 = in_index < endIndex_of_in ? data[in_index++] & 0xFF : 0;

				b3 = in_index < endIndex_of_in ? data[in_index++] & 0xFF : 0;

				// 00000011 11110000 00111111
				c1 = b1 >>> 2;
				c2 = ((b1 & 0x03) << 4) | (b2 >>> 4);
				c3 = ((b2 & 0x0F) << 2) | (b3 >>> 6);
				c4 = b3 & 0x3F;

				coded[out_index++] = ENCODE_TABLE[c1];
				coded[out_index++] = ENCODE_TABLE[c2];
				// Positions at or past unpadded_length become '='. For 4 input bytes,
				// unpadded_length is (16 + 2) / 3 = 6, so characters 6 and 7 are padding.
				coded[out_index] = out_index < unpadded_length ? ENCODE_TABLE[c3] : '=';
				out_index++;
				coded[out_index] = out_index < unpadded_length ? ENCODE_TABLE[c4] : '=';
				out_index++;
			}

			return coded;
		}

		/**
		 * Decodes the given Base64 encoded String into a byte array.
		 * 
		 * @param base64
		 *            the String containing the Base64 data.
		 * 
		 * @return the decoded bytes.
		 * 
		 * @throws IllegalArgumentException
		 *             if the decoding fails.
		 */
		public static byte[] decode(final String base64) {

			char[] encoded = base64.toCharArray();
			int encoded_length = encoded.length;

			// Empty input passes this check and decodes to an empty array.
			if (encoded_length % 4 != 0) {
				throw new IllegalArgumentException(
						"Length of Base64 encoded input string is not a multiple of 4.");
			}

			// Strip the padding characters
			while (encoded_length > 0
					&& encoded[0 + encoded_length - 1] == '=') {
				--encoded_length;
			}

			// Each remaining character carries 6 bits, and leftover bits are dropped. For example,
			// 6 characters give (6 * 3) / 4 = 4 bytes.
			int byte_length = (encoded_length * 3) / 4;
			byte[] decoded = new byte[byte_length];

			char a_char = 'A';
			
			char ch0 = a_char, ch1 = a_char, ch2 = a_char, ch3 = a_char;
			byte b0 = -1, b1 = -1, b2 = -1, b3 = -1;

			final int endIndex_of_in = 0 + encoded_length;
			for (int decoded_index = 0, encoded_index = 0; encoded_index < endIndex_of_in;) {
				ch0 = encoded[encoded_index++];
				ch1 = encoded[encoded_index++];

				// missing characters at the end count as 'A' (zero bits).
				ch2 = encoded_index < endIndex_of_in ? encoded[encoded_index] : 'A';
				
				if (encoded_index < endIndex_of_in) {
					encoded_index++;
				}

				ch3 = encoded_index < endIndex_of_in ? encoded[encoded_index] : 'A';
				
				if (encoded_index < endIndex_of_in) {
					encoded_index++;
				}

				// This keeps the lookups within the 128 table entries. An '=' inside the data
				// still fails below, because it maps to -1.
				if (ch0 > 127 || ch1 > 127 || ch2 > 127 || ch3 > 127) {
					throw new IllegalArgumentException(
							"Illegal character in Base64 encoded data.");
				}

				b0 = DECODE_TABLE[ch0];
				b1 = DECODE_TABLE[ch1];
				b2 = DECODE_TABLE[ch2];
				b3 = DECODE_TABLE[ch3];

				if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
					throw new IllegalArgumentException(
							"Illegal character in Base64 encoded data.");
				}

				decoded[decoded_index] = (byte) ((b0 << 2) | (b1 >>> 4));
				
				// The second and third bytes of a group are written only while byte_length allows,
				// so a padded final group yields one or two bytes.
				if((++decoded_index) < byte_length) {
					decoded[decoded_index] = (byte) ((b1 << 4) | (b2 >>> 2));
					++decoded_index;
				}
				
				if (decoded_index < byte_length) {
					decoded[decoded_index] = (byte) ((b2 << 6) | 
					(b3));
					++decoded_index;
				}
			}
			return decoded;
		}
	}
