/*
 * Supplies a provider whose every method throws a new RuntimeException. Asn1 starts with this
 * provider, so any ASN.1 call made before Asn1.setProvider fails at once instead of working on
 * missing data.
 */
package com.quateren.aid.lib.asn1;

/**
* This is the default ASN1 provider.
*/

public final class UnsupportedAsn1Provider implements Asn1Provider {

    /**
     * Builds a new exception for each call. Asn1.parse and Asn1.encode wrap it in an AIDException,
     * while the other Asn1 methods let it propagate unchecked.
     */
    private static RuntimeException unsupported() {
        return new RuntimeException("ProxyASN1Provider: Unsupported method");
    }

    @Override
    public Asn1Reader parse(byte[] data) {
        throw unsupported();
    }

    @Override
    public Asn1Object newNull() {
        throw unsupported();
    }

    @Override
    public Asn1Object newInteger(int value) {
        throw unsupported();
    }

    @Override
    public Asn1Object newTagged(int tag, Asn1Object obj) {
        throw unsupported();
    }

    @Override
    public Asn1Object newIa5String(String value) {
        throw unsupported();
    }

    @Override
    public byte[] encode(Asn1Object object) {
        throw unsupported();
    }

    @Override
    public Asn1Object newUtf8String(String value) {
        throw unsupported();
    }

    @Override
    public Asn1Object newBitString(byte[] data) {
        throw unsupported();
    }

    @Override
    public Asn1Object newObjectIdentifier(String oid) {
        throw unsupported();
    }

    @Override
    public Asn1Object newRawObject(byte[] data) {
        throw unsupported();
    }

    @Override
    public Asn1Object decode(byte[] encodedData) {
        throw unsupported();
    }

    
}
