package com.quateren.aid.flow.model;

/**
 * Plain holder for the attributes of one QuaterenID. Every field stays null until its setter is
 * called, and no value is checked.
 */
public class QuaterenIDAttrsType
{

	private String domain;
	private String organization;
	private String serialNumber;
	private String userName;

	public String getDomain()
	{
		return domain;
	}

	public String getOrganization()
	{
		return organization;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setDomain(String s)
	{
		domain = s;
	}

	public void setOrganization(String s)
	{
		organization = s;
	}

	public void setSerialNumber(String s)
	{
		serialNumber = s;
	}

	public void setUserName(String s)
	{
		userName = s;
	}
}
