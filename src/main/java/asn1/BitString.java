package asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Equality, hashing and toString all compare the full encoding (tag 28, length and data), never
 * the raw data array alone.
 */
public final class BitString extends Asn1Object
{
	private static final char[]	HEX_DIGITS = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

	private byte[] data;

	public BitString(
		byte[] bytes)
	{
		this.data = bytes;
	}
	
	/**
	 * Returns "#" followed by two uppercase hex digits per encoded byte.
	 */
	private String toHexEncoding()
	{
		StringBuffer buffer = new StringBuffer("#");
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		Asn1Writer w = new Asn1Writer(bOut);
		try
		{
			w.writeObject(this);
		}
		catch (IOException e)
		{
			throw new RuntimeException("internal error encoding BitString");
		}

		byte[] string = bOut.toByteArray();
		
		for (int i = 0; i != string.length; i++)
		{
			// Mask after the shift because the byte is sign-extended to int: byte 0xF3 is -13, and
			// -13 >>> 4 exceeds 15.
			buffer.append(HEX_DIGITS[(string[i] >>> 4) & 0xf]);
			buffer.append(HEX_DIGITS[string[i] & 0xf]);
		}
		
		return buffer.toString();
	}

	@Override
	final boolean isEqualTo(
		Asn1Primitive  o)
	{
		if (!(o instanceof BitString))
		{
			return false;
		}
		
		BitString  s = (BitString)o;

		return toHexEncoding().equals(s.toHexEncoding());
	}
	
	@Override
	public final int hashCode()
	{
		return toHexEncoding().hashCode();
	}

	@Override
	public final String toString()
	{
		return toHexEncoding();
	}

	@Override
	final void encode(
		Asn1Output out)
	throws IOException
	{
		out.writeEncoded(28, data);
	}
}
