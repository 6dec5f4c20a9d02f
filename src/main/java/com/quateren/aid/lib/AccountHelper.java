/*
 * Static shortcuts that build an Account from Base-64 text or add an allowed domain.
 */
package com.quateren.aid.lib;

public class AccountHelper {
	
	public static Account create(String pAIDB64) throws AIDException {	
		return new Account(pAIDB64);
	}
	
	public static void addDomain(Account acc, String domain) throws AIDException
	{
		acc.addDomain(domain);
	}

}
