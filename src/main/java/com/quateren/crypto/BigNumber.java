/*
 * Wraps a BigInteger and forwards bit length, modular exponentiation and byte conversion to it.
 */
package com.quateren.crypto;

import java.math.BigInteger;

/*
 * Provide a BigNumber as an abstraction mechanism.
 */
public class BigNumber {
	private BigInteger value;

	/**
	 * Leaves value null, so any method called on this instance throws NullPointerException.
	 */
	public BigNumber() {
		value = null;
	}
	
	public BigNumber(BigInteger bigInteger)
	{
		value = bigInteger;
	}
	
	public int bitLength()
	{
		return value.bitLength();
	}
	
	public BigNumber modPow(BigNumber exponent, BigNumber modulus)
	{
		return new BigNumber(value.modPow(exponent.value, modulus.value));
	}
	
	public byte[] toBytes()
	{
		return value.toByteArray();
	}
}
