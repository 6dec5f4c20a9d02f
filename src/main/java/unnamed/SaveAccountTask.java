/*
 * Saves the given account through the API's store holder and always returns null. A null account
 * fails with E_BAD_ACCOUNT before the store is touched.
 */
package unnamed;

import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Account;
import com.quateren.aid.lib.Err;

public final class SaveAccountTask extends ApiTask {
  private API api;
  private Account account;

  public SaveAccountTask(API api, Account account) {
    this.api = api;
    this.account = account;
  }

  @Override
  public final Object execute() throws AIDException {
    if (account == null) {
      throw Err.newError(Err.E_BAD_ACCOUNT);
    }
    API.getStoreHolderOf(api).save(account);
    return null;
  }
}
