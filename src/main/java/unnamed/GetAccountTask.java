/*
 * Loads one account by id from the API's store and returns it as loaded. An id that API.isPresent
 * rejects fails with E_BAD_ID before the store is asked.
 */
package unnamed;

import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Err;

public final class GetAccountTask extends ApiTask {
    private API api;
    private String accId;

    public GetAccountTask(API api, String accId) {
        this.api   = api;
        this.accId = accId;
    }

    @Override
    public final Object execute() throws AIDException {
        if (!API.isPresent(accId)) {
            throw Err.newError(Err.E_BAD_ID);
        }
        return API.getStoreHolderOf(api).load(accId);
    }
}
