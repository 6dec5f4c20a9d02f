/*
 * Returns whatever the API's store gives from loadAll, with no checks or filtering.
 */
package unnamed;

import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.API;

public final class GetStatusTask extends ApiTask {
  private API api;

  public GetStatusTask(API api) {
    this.api = api;
  }

  @Override
  public final Object execute() throws AIDException {
    return API.getStoreHolderOf(api).loadAll();
  }
}
