package com.quateren.crypto;

import com.quateren.codec.Base64Codec;

/*
 * Provide a simple text codec as an abstraction mechanism.
 */
public class TextCodec {
	public TextCodec()
	{
		
	}
	
	/**
	 * Renders bytes as text through Base64Codec.encode; encode maps text back through
	 * Base64Codec.decode.
	 */
	public String decode(byte[] data)
	{
		return new String(Base64Codec.encode(data));
	}
	
	public byte[] encode(String data)
	{
		return Base64Codec.decode(data);
	}
}
