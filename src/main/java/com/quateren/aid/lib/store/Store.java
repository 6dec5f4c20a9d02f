/*
 * Account persistence contract keyed by id, implemented by DbStore, MemoryStore and ProxyStore.
 */
package com.quateren.aid.lib.store;

import com.quateren.aid.lib.Account;

public interface Store {
    Account load(String id);
    Account[] loadAll();
    void remove(String id);
    void save(Account account);
}
