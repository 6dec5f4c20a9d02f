/*
 * Static facade that forwards each request to one replaceable CryptoProvider. The default
 * ProxyCryptoProvider throws on every call, so setProvider must run before any other method, and
 * the change applies to all later callers.
 */
package com.quateren.base.crypto;

public class Crypto {
    private static CryptoProvider provider = new ProxyCryptoProvider();

    /**
     * Type code passed to digester; MGF passes it to get its digester.
     */
    public static final int SHA1 = 1;

    public static Base64 base64() {
        return provider.base64();
    }

    public static BigInteger bigInteger() {
        return provider.bigInteger();
    }

    public static BigInteger bigInteger(int signum, byte[] magnitude) {
        return provider.bigInteger(signum, magnitude);
    }

    public static DesEde desEde() {
        return provider.desEde();
    }

    public static Digester digester(int type) {
        return provider.digester(type);
    }

    public static HmacSha1 hmacSha1() {
        return provider.hmacSha1();
    }

    public static Random random() {
        return provider.random();
    }

    public static RandomParityDes randomParityDes() {
        return provider.randomParityDes();
    }

    public static void setProvider(CryptoProvider p) {
        provider = p;
    }

    public static X919Digester x919Digester() {
        return provider.x919Digester();
    }
}
