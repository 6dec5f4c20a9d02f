/*
 * Maps a charset name to a TextCharset; subclasses supply the lookup.
 */
package com.quateren.a.a;

public abstract class CharsetProvider
{
	public abstract TextCharset lookup(String name);
}
