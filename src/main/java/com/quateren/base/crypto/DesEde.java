/*
 * Contract for keyed encryption and decryption of a byte array.
 */
package com.quateren.base.crypto;

public interface DesEde {
    byte[] decrypt(byte[] key, byte[] data);

    byte[] encrypt(byte[] key, byte[] data);
}
