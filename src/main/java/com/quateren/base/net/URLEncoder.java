package com.quateren.base.net;

import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes text as UTF-8 for a URL's query.
 */
public class URLEncoder {
	public static String encodeUTF8(String s) throws UnsupportedEncodingException {
		return java.net.URLEncoder.encode(s, "UTF-8");
	}
}
