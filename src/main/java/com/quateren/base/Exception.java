/*
 * Checked exception carrying an integer code and its own cause field, which getCause returns
 * instead of the superclass cause.
 */
package com.quateren.base;

public class Exception extends java.lang.Exception {

	private int code = 0;

	private Throwable cause;

	public Exception(int aCode, String aMessage, Throwable aCause) {
		super(aMessage);
		code = aCode;
		cause = aCause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}

	public int getCode() {
		return code;
	}

}
