/*
 * Filters all stored accounts by host, org and account id, and returns an Account array, in store
 * order, of those that pass every test. A null criterion accepts every account. The host test uses
 * Account.allowHost, while org and account id are compared after API.upperCase on both sides. Each
 * account and each test it passes is logged.
 */
package unnamed;

import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Account;

import java.util.Vector;

public final class FindAccountsTask extends ApiTask
{

	public FindAccountsTask(API api, String ns, String org, String accId)
	{
		this.api = api;
		this.ns = ns;
		this.org = org;
		this.accId = accId;
	}

	@Override
	public final Object execute() throws AIDException
	{
		Account accounts[] = api.getAllAccounts();
		API.log((new StringBuilder()).append("Account count: ").append(accounts.length).toString());
		Vector vector = new Vector();
		for(int i = 0; i < accounts.length; i++)
		{
			Account account = accounts[i];
			API.log((new StringBuilder()).append("Account name:").append(account.name).append(" accId:").append(account.accountId).append(" org:").append(account.org).append(" ns:").append(account.ns).append(" provUrl:").append(account.provisioningURL).toString());

			boolean match_ns_ok = ns == null || accounts[i].allowHost(ns);
			if(match_ns_ok)
				API.log("host is OK");

			boolean match_org_ok = org == null || API.upperCase(org).equals(API.upperCase(account.org));
			if(match_org_ok)
				API.log("org is OK");

			boolean match_account_ok = accId == null || API.upperCase(accId).equals(API.upperCase(account.accountId));
			if(match_account_ok)
				API.log("user is OK");

			if(match_ns_ok && match_account_ok && match_org_ok)
			{
				API.log("Found account for host, org and user successfully...");
				vector.addElement(account);
			}
		}

		// The Vector is copied into a typed Account array. When no account matches, the result is
		// an empty array, not null.
		Account result[] = new Account[vector.size()];
		for(int j = 0; j < vector.size(); j++)
			result[j] = (Account)vector.elementAt(j);

		API.log((new StringBuilder()).append("result length:").append(result.length).toString());

		return result;
	}

	private API api;
	private String ns;
	private String org;
	private String accId;
}
