/*
 * Pairs a text content with a URL. The no-argument constructor sets content to an empty string,
 * and url stays null in both constructors.
 */
package com.quateren.aid.flow.model;

public class CANCEL
{
	private String content;
	private String url;

	public CANCEL()
	{
		content = "";
		setContent("");
	}

	public CANCEL(String c)
	{
		setContent(c);
	}

	public String getContent()
	{
		return content;
	}

	public String getUrl()
	{
		return url;
	}

	public void setContent(String c)
	{
		content = c;
	}

	public void setUrl(String value)
	{
		url = value;
	}
}
