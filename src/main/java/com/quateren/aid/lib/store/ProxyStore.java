/*
 * Implements Store by rejecting each of its four operations with an unchecked exception.
 */
package com.quateren.aid.lib.store;

import com.quateren.aid.lib.Account;

/**
 * Placeholder Store whose methods all throw.
 */
public final class ProxyStore implements Store {
    private static String message = "ProxyStore: Unsupported method";

    /**
     * Returns the exception rather than throwing it, so each method can write throw unsupported()
     * and the compiler accepts it even for methods that declare a return value.
     */
    private static RuntimeException unsupported() {
        return new RuntimeException(message);
    }
    
    @Override
    public final Account load(String id) {
        throw unsupported();
    }

    @Override
    public final Account[] loadAll() {
        throw unsupported();
    }

    @Override
    public final void remove(String id) {
        throw unsupported();
    }

    @Override
    public final void save(Account account) {
        throw unsupported();
    }
}
