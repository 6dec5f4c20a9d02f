/*
 * Incremental digest contract: reset, update with input, then call digest for the result.
 */
package com.quateren.base.crypto;

public interface Digester {
    byte[] digest();

    int getSize();

    void reset();

    void update(byte[] input);
}
