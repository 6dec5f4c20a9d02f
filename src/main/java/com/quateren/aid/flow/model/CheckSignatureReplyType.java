/*
 * Holds the reply to a signature check: a result code, a message, the next URL to go to, the
 * button list and the challenge attributes. Each field starts null and each setter stores its
 * value as given, so a getter returns null until its setter has been called.
 */
package com.quateren.aid.flow.model;

public class CheckSignatureReplyType
{

	private String code;
	private ButtonsListType buttonsList;
	private String message;
	private String nextURL;
	private ChallengeAttr challengeAttr;

	public ButtonsListType getButtonsList()
	{
		return buttonsList;
	}

	public ChallengeAttr getChallengeAttr()
	{
		return challengeAttr;
	}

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

	public void setButtonsList(ButtonsListType value)
	{
		buttonsList = value;
	}

	public void setChallengeAttr(ChallengeAttr chalAttr)
	{
		challengeAttr = chalAttr;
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
