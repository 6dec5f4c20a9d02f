/*
 * Pairs content with an unmask flag kept as text. The no-argument constructor gives empty content
 * and "false", while the one-argument constructor leaves unmask null.
 */
package com.quateren.aid.flow.model;

public class QuestionIDType
{

	private String content;
	private String unmask;

	public QuestionIDType()
	{
		content = "";
		setContent("");
		setUnmask("false");
	}

	public QuestionIDType(String c)
	{
		setContent(c);
	}

	public String getContent()
	{
		return content;
	}

	public String getUnmask()
	{
		return unmask;
	}

	public void setContent(String value)
	{
		content = value;
	}

	public void setUnmask(String value)
	{
		unmask = value;
	}

}
