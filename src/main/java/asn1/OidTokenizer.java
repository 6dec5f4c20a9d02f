/*
 * Splits text on '.' one token at a time; position holds the next token's start and becomes -1
 * after the last token, so "1..2" yields "1", "", "2".
 */
package asn1;

public final class OidTokenizer
{
	private String		text;
	private int			position;

	public OidTokenizer(String text)
	{
		this.text = text;
		this.position = 0;
	}

	public final boolean hasMoreTokens()
	{
		return position != -1;
	}

	public final String nextToken()
	{
		if (position == -1)
		{
			return null;
		}

		String token;
		final int i = text.indexOf('.', position);
		if (i == -1)
		{
			token = text.substring(position);
			position = -1;
		}
		else
		{
			token = text.substring(position, i);
			position = i + 1;
		}
		return token;
	}
}
