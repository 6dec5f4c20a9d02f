/*
 * Deletes one account from the API's store by id and always returns null. An id that API.isPresent
 * rejects fails with E_BAD_ID before the store is touched.
 */
package unnamed;

import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Err;

public final class RemoveAccountTask extends ApiTask {
  private API api;
  private String accId;

  public RemoveAccountTask(API api, String accId) {
    this.api = api;
    this.accId = accId;
  }

  @Override
  public final Object execute() throws AIDException {
    if (!API.isPresent(accId)) {
      throw Err.newError(Err.E_BAD_ID);
    }
    API.getStoreHolderOf(api).remove(accId);
    return null;
  }
}
