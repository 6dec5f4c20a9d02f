/*
 * Wraps one protocol message as an untyped choice object, with a protocol version that defaults to
 * "1"; callers must cast getChoice() themselves.
 */
package com.quateren.aid.flow.model;

public class QuaterenIDProtocolMsg

{

	private Object choice;
	private String protocolVersion;

	public QuaterenIDProtocolMsg()
	{
		protocolVersion = "1";
	}

	public Object getChoice()
	{
		return choice;
	}

	public String getProtocolVersion()
	{
		return protocolVersion;
	}

	public void setChoice(Object value)
	{
		choice = value;
	}

	public void setProtocolVersion(String value)
	{
		protocolVersion = value;
	}

}
