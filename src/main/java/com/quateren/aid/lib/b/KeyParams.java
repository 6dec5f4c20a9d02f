/*
 * Holds an RSA modulus and exponent; SignatureDecoder fills both fields from the signature
 * parameters.
 */
package com.quateren.aid.lib.b;

import com.quateren.crypto.BigNumber;

/**
 * Key parameters.
 */
public final class KeyParams {
    public BigNumber modulus;
    public BigNumber exponent;
}
