/*
 * Holds an error reply: a code, a message and a next URL as strings, plus a button list. Every
 * field starts null, and each setter stores its argument without checks.
 */
package com.quateren.aid.flow.model;

public class ErrorReplyType {
	private String code;
	private String message;
	private String nextURL;

	private ButtonsListType buttonsList;

	public ButtonsListType getButtonsList() {
		return buttonsList;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getNextURL() {
		return nextURL;
	}

	public void setButtonsList(ButtonsListType value) {
		buttonsList = value;
	}

	public void setCode(String value) {
		code = value;
	}

	public void setMessage(String value) {
		message = value;
	}

	public void setNextURL(String value) {
		nextURL = value;
	}
}
