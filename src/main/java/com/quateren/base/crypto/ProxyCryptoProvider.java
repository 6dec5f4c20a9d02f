/*
 * CryptoProvider that throws a RuntimeException with one fixed message from every method, so
 * Crypto fails at once until setProvider installs another implementation.
 */
package com.quateren.base.crypto;

public class ProxyCryptoProvider implements CryptoProvider {
    /**
     * Returns the exception rather than throwing it, so each method can write throw unsupported()
     * and still satisfy its declared return type.
     */
    private RuntimeException unsupported() {
        return new RuntimeException("ProxyCryptoProvider: Unsupported method");
    }
    
    @Override
    public Base64 base64() {
        throw unsupported();
    }

    @Override
    public BigInteger bigInteger() {
        throw unsupported();
    }

    @Override
    public BigInteger bigInteger(int signum, byte[] magnitude) {
        throw unsupported();
    }
    
    @Override
    public DesEde desEde() {
        throw unsupported();
    }

    @Override
    public Digester digester(int type) {
        throw unsupported();
    }
    
    /**
     * Extra method outside the CryptoProvider interface; it throws like the rest.
     */
    public Hex hex() {
        throw unsupported();
    }

    @Override
    public HmacSha1 hmacSha1() {
        throw unsupported();
    }

    @Override
    public Random random() {
        throw unsupported();
    }

    @Override
    public RandomParityDes randomParityDes() {
        throw unsupported();
    }

    @Override
    public X919Digester x919Digester() {
        throw unsupported();
    }
}
