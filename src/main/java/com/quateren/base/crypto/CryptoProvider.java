/*
 * Factory for each crypto service the Crypto facade hands out; implementations are installed with
 * Crypto.setProvider.
 */
package com.quateren.base.crypto;

public interface CryptoProvider {
    Base64 base64();

    BigInteger bigInteger();
    
    BigInteger bigInteger(int signum, byte[] magnitude);

    DesEde desEde();

    Digester digester(int type);

    HmacSha1 hmacSha1();

    Random random();

    RandomParityDes randomParityDes();

    X919Digester x919Digester();
}
