package com.quateren.base.crypto;

public class BigIntegerImpl implements BigInteger {

    private java.math.BigInteger value = null;

    public BigIntegerImpl() {
    }

    public BigIntegerImpl(java.math.BigInteger value) {
        this.value = value;
    }

    @Override
    public BigInteger modPow(BigInteger arg0, BigInteger arg1) {
        BigIntegerImpl expo = (BigIntegerImpl) arg0;
        BigIntegerImpl mod = (BigIntegerImpl) arg1;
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
