/*
 * Wraps java.math.BigInteger behind the BigInteger interface, forwarding each operation to the
 * wrapped value.
 */
package com.quateren.base.crypto;

public class BigIntegerImpl implements BigInteger {

    private java.math.BigInteger value = null;

    public BigIntegerImpl() {
    }

    public BigIntegerImpl(java.math.BigInteger value) {
        this.value = value;
    }

    @Override
    public BigInteger modPow(BigInteger exponent, BigInteger modulus) {
        // Both arguments must be BigIntegerImpl instances; any other implementation fails with
        // ClassCastException.
        BigIntegerImpl expo = (BigIntegerImpl) exponent;
        BigIntegerImpl mod = (BigIntegerImpl) modulus;
        return new BigIntegerImpl(value.modPow(expo.value, mod.value));
    }

    @Override
    public byte[] toByteArray() {
        return value.toByteArray();
    }

    @Override
    public int bitLength() {
        return value.bitLength();
    }

}
