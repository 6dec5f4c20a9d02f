/*
 * Holds an action name that is null until setValue; the constants are the String hash codes of
 * "Exit", "Authenticate" and "Questions".
 */
package com.quateren.aid.flow.model;

public class NextActionType
{

	public static final int EXIT = "Exit".hashCode();
	public static final int AUTHENTICATE = "Authenticate".hashCode();
	public static final int QUESTIONS = "Questions".hashCode();

	private String value = null;

	public void setValue(String value)
	{
		this.value = value;
	}

	public String value()
	{
		return value;
	}

}
