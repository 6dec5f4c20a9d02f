package codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.util.encoders.Encoder;
import org.bouncycastle.util.encoders.HexEncoder;

/**
 * Hex encoding.
 */
public final class Hex
{
	private static final Encoder	encoder = new HexEncoder();

	/**
	 * Hex encode the byte data.
	 *
	 * @return the hex encoded data.
	 */
	public static byte[] encode(byte[] data) {
		// A null array throws NullPointerException here.
		return encode(data, 0, data.length);
	}

	/**
	 * Hex encode len bytes of the byte array, always starting at its beginning.
	 *
	 * @return the hex encoded data.
	 */
	private static byte[] encode(
		byte[] buf,
		int off,
		int len)
	{
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		try
		{
			encoder.encode(buf, 0, len, bOut);
		}
		catch (IOException e)
		{
			// The IOException is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException("exception encoding Hex string: " + e);
		}
		return bOut.toByteArray();
	}

}
