/*
 * Holds the button labels: a CANCEL object with content and URL, plus plain strings for fyp and
 * ok; all three start null.
 */
package com.quateren.aid.flow.model;

public class ButtonsListType
{

	private CANCEL cancel;
	private String fyp;
	private String ok;

	public CANCEL getCANCEL()
	{
		return cancel;
	}

	public String getFYP()
	{
		return fyp;
	}

	public String getOK()
	{
		return ok;
	}

	public void setCANCEL(CANCEL value)
	{
		cancel = value;
	}

	public void setFYP(String value)
	{
		fyp = value;
	}

	public void setOK(String value)
	{
		ok = value;
	}
}
