/*
 * Builds a roam request from a QuaterenID and an answer list. The constructor sets source to
 * "roam" through setSource, while quaterenID and answers stay null until set.
 */
package com.quateren.aid.flow.model;

public class RoamRequestType
{
	private String source;
	private QuaterenIDType quaterenID;
	private ArAnswerListType answers;

	public RoamRequestType()
	{
		setSource("roam");
	}

	public ArAnswerListType getAnswers()
	{
		return answers;
	}

	public QuaterenIDType getQuaterenID()
	{
		return quaterenID;
	}

	public String getSource()
	{
		return source;
	}

	public void setAnswers(ArAnswerListType value)
	{
		answers = value;
	}

	public void setQuaterenID(QuaterenIDType value)
	{
		quaterenID = value;
	}

	public void setSource(String value)
	{
		source = value;
	}

}
