/*
 * Carries the password and signature sent for a signature check; both stay null until set.
 */
package com.quateren.aid.flow.model;

public class CheckSignatureRequestType
{

	private String password;
	private String signature;

	public String getPassword()
	{
		return password;
	}

	public String getSignature()
	{
		return signature;
	}

	public void setPassword(String value)
	{
		password = value;
	}

	public void setSignature(String value)
	{
		signature = value;
	}

}
