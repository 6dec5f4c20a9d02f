/*
 * Checked exception for a URL string that cannot be parsed; a null message is replaced by a
 * default text.
 */
package com.quateren.base.net;

public class MalformedURLException extends Exception {

	private String message	= null;

	public MalformedURLException(String message) {
		this.message	= (message==null) ? "Error parsing URL string" : message;
	}

	public String getMessage() {
		return message;
	}

}
