package com.quateren.a.a;

import java.util.Hashtable;

/*
 * Default charset provider; TextCharset loads it by its class name.
 */
public class DefaultCharsetProvider extends CharsetProvider
{
	private Hashtable	charsets = new Hashtable();

	public DefaultCharsetProvider()
	{
		super();

		// Keys are lowercase to match the lowercasing in lookup.
		charsets.put("utf-8", new Utf8Charset());
	}

	@Override
	public final TextCharset lookup(String name)
	{
		// Case-insensitive match; a null name throws NullPointerException.
		return (TextCharset)charsets.get(name.toLowerCase());
	}
}
