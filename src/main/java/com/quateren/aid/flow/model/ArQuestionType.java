/*
 * Holds one question: its ID string, a QuestionIDType carrying content and an unmask flag, and the
 * question text. All three start null, and the setters store values without checks.
 */
package com.quateren.aid.flow.model;

public class ArQuestionType
{

	private String questionID;
	private QuestionIDType questionIDType;
	private String questionText;

	public String getQuestionID()
	{
		return questionID;
	}

	public QuestionIDType getQuestionIDType()
	{
		return questionIDType;
	}

	public String getQuestionText()
	{
		return questionText;
	}

	public void setQuestionID(String value)
	{
		questionID = value;
	}

	public void setQuestionIDType(QuestionIDType value)
	{
		questionIDType = value;
	}

	public void setQuestionText(String value)
	{
		questionText = value;
	}

}
