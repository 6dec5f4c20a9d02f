/*
 * Holds one answer's question ID and answer text; both start null, and the setters store values
 * without checks.
 */
package com.quateren.aid.flow.model;

public class ArAnswerType
{

	private String questionID;
	private String answerText;

	public String getAnswerText()
	{
		return answerText;
	}

	public String getQuestionID()
	{
		return questionID;
	}

	public void setAnswerText(String value)
	{
		answerText = value;
	}

	public void setQuestionID(String value)
	{
		questionID = value;
	}

}
