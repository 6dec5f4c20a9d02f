package com.quateren.base.net;

import java.io.UnsupportedEncodingException;

/**
 * Decodes a URL's percent-encoded UTF-8 text.
 */
public class URLDecoder {
	public static String decodeUTF8(String s) throws UnsupportedEncodingException {
		return java.net.URLDecoder.decode(s, "UTF-8");
	}
}
