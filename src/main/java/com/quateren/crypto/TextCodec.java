package com.quateren.crypto;

import com.quateren.a.crypto.codec.BaseCodec;

/*
 * Provide a simple text codec as an abstraction mechanism.
 */
public class TextCodec {
	public TextCodec()
	{
		
	}
	
	/**
	 * Renders bytes as text through BaseCodec.encode; encode maps text back through
	 * BaseCodec.decode.
	 */
	public String decode(byte[] data)
	{
		return new String(BaseCodec.encode(data));
	}
	
	public byte[] encode(String data)
	{
		return BaseCodec.decode(data);
	}
}
