/*
 * Holds a status code, a message and a next URL as strings; all start null, and the setters store
 * values without checks.
 */
package com.quateren.aid.flow.model;

public class StatusAttr
{

	private String code;
	private String message;
	private String nextURL;

	public String getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}

	public String getNextURL()
	{
		return nextURL;
	}

	public void setCode(String value)
	{
		code = value;
	}

	public void setMessage(String value)
	{
		message = value;
	}

	public void setNextURL(String value)
	{
		nextURL = value;
	}

}
