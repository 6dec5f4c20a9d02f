/*
 * Describes one QuaterenID: its attributes object, its display text and an encoded string form.
 * All three start null, and setAttributes keeps the passed object's reference, so later changes to
 * that object show through.
 */
package com.quateren.aid.flow.model;

public class QuaterenIDType
{

	private QuaterenIDAttrsType attributes;
	private String displayText;
	private String encodedAID;

	public QuaterenIDAttrsType getAttributes()
	{
		return attributes;
	}

	public String getDisplayText()
	{
		return displayText;
	}

	public String getEncodedAID()
	{
		return encodedAID;
	}

	public void setAttributes(QuaterenIDAttrsType value)
	{
		attributes = value;
	}

	public void setDisplayText(String value)
	{
		displayText = value;
	}

	public void setEncodedAID(String value)
	{
		encodedAID = value;
	}


}
