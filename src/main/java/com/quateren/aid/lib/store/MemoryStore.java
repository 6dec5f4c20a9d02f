/*
 * Keeps accounts in a Hashtable keyed by account id, so they live only in memory.
 */
package com.quateren.aid.lib.store;

import com.quateren.aid.lib.Account;

import java.util.Enumeration;
import java.util.Hashtable;

public class MemoryStore implements Store {

    private Hashtable accounts = new Hashtable(); // <String(account.id), Account>

    @Override
    public Account load(String id) {
        return (Account) accounts.get(id);
    }

    @Override
    public Account[] loadAll() {
        // The array is sized from the current count. Its order follows Hashtable enumeration and
        // is unspecified, and an empty store yields a zero-length array.
        Account[] result = new Account[accounts.size()];
        int i = 0;
        for (Enumeration e = accounts.elements(); e.hasMoreElements();) {
            result[i++] = (Account) e.nextElement();
        }
        return result;
    }

    @Override
    public void remove(String id) {
        accounts.remove(id);
    }

    @Override
    public void save(Account account) {
        String id = account.getId();
        // Saving an id that is already present replaces the old account; a null id throws
        // NullPointerException.
        accounts.put(id, account);
    }
}
