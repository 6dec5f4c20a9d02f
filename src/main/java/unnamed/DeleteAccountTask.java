/*
 * Deletes the accounts row whose id equals the given id, bound as a selection argument; execute
 * always returns null.
 */
package unnamed;

import com.quateren.aid.lib.store.DbStore;

public final class DeleteAccountTask implements AccountTask
{
	public DeleteAccountTask (
			DbStore store,
			String accountId)
	{
		this.store = store;
		this.accountId = accountId;
	}

	@Override
	public final Object execute ()
	{
		DbStore.getDatabase(store).delete("accounts", "id=?", new String[] { accountId });
		return null;
	}

	private DbStore store;
	private String accountId;
}
