/*
 * Declares the number operations needed here: modular power, bytes, bit length.
 */
package com.quateren.base.crypto;

public interface BigInteger {
    BigInteger modPow(BigInteger exponent, BigInteger modulus);

    byte[] toByteArray();

    int bitLength();
}
