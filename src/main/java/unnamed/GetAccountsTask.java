package unnamed;

import com.quateren.aid.lib.API;

public final class GetAccountsTask extends Task2
{

	public GetAccountsTask(API api, String filter)
	{
		this.api = api;
		this.filter = filter;
	}

	@Override
	public final Object execute()
	{
		// The filter is passed through unchanged; the other two arguments are always null.
		return api.getAllAccounts(filter, null, null);
	}

	private API api;
	private String filter;
}
