/*
 * Encodes chars to UTF-8 bytes.
 */
package com.quateren.a.a;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public final class Utf8Charset extends TextCharset
{
	private Charset		charset = Charset.forName("UTF-8");

	@Override
	public final byte[] encode(char[] text)
	{
		// The returned buffer's backing array may be larger than its content, so only the
		// remaining bytes are copied out.
		ByteBuffer	buffer = charset.encode(CharBuffer.wrap(text));
		byte[]		result = new byte[buffer.remaining()];

		buffer.get(result);

		return result;
	}
}
