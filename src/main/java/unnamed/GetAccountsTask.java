package unnamed;

import com.quateren.aid.lib.API;

public final class GetAccountsTask extends ApiTask
{

	public GetAccountsTask(API api, String hostName)
	{
		this.api = api;
		this.hostName = hostName;
	}

	@Override
	public final Object execute()
	{
		// The host name is passed through unchanged; the other two arguments are always null.
		return api.getAllAccounts(hostName, null, null);
	}

	private API api;
	private String hostName;
}
