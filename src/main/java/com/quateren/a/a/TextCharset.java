/*
 * Base for encoders turning char arrays into bytes; forName resolves a name through a provider
 * created reflectively once, when the class initialises.
 */
package com.quateren.a.a;

import java.io.UnsupportedEncodingException;

public abstract class TextCharset
{
	private static CharsetProvider	provider;

	static
	{
		provider = null;

		Class	cls;

		try
		{
			cls = Class.forName("com.quateren.a.a.DefaultCharsetProvider");

			if (cls != null)
			{
				provider = (CharsetProvider)cls.newInstance();
			}
		}
		catch (Exception e)
		{
			// ignore for now
		}
	}

	public static TextCharset forName(String name) throws UnsupportedEncodingException
	{
		TextCharset	result;

		// Provider stays null if its class failed to load or instantiate; every lookup then ends
		// in the exception below.
		if (provider == null)
		{
			result = null;
		}
		else
		{
			result = provider.lookup(name);
		}

		if (result == null)
		{
			throw new UnsupportedEncodingException(name + " charset is not supported");
		}

		return result;
	}

	public abstract byte[]	encode(char[] text);
}
