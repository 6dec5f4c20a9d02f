package com.quateren.aid.lib.asn1;

import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.Err;

/**
* This is a helper class for ASN.1 operations.
* Figure out: a generic API so that we can switch between our library and a third party library.
*/

public final class Asn1 {
    /**
     * The default provider throws on every call, so setProvider must run before anything else here
     * is used.
     */
    private static Asn1Provider provider = new UnsupportedAsn1Provider();

    /* ADAPTER API */

    public static void setProvider(Asn1Provider provider) {
        // The field is static, so this switches the provider for every caller in the process.
        Asn1.provider = provider;
    }

    /**
     * Create a reader over the binary block.
     */
    public static Asn1Reader parse(byte[] data) throws AIDException {
        // Any provider failure, including the default provider's RuntimeException, surfaces as
        // AIDException code 43 with the original kept as cause.
        try {
            return Asn1.provider.parse(data);
        } catch (Exception e) {
            throw Err.newErrorWithCause(Err.E_ASN_READ, e);
        }
    }

    /**
     * Create an Asn1 NULL object.
     */
    public static Asn1Object newNull() {
        return provider.newNull();
    }

    /**
     * Create an Asn1 integer.
     */
    public static Asn1Object newInteger(int value) {
        return provider.newInteger(value);
    }

    /**
     * Create a tagged Asn1 object.
     */
    public static Asn1Object newTagged(int tag, Asn1Object obj) {
        return provider.newTagged(tag, obj);
    }

    /**
     * Create a new IA5 string
     */
    public static Asn1Object newIa5String(String value) {
        return provider.newIa5String(value);
    }

    /**
     * Encode the Asn1Object
     */
    public static byte[] encode(Asn1Object object) throws AIDException {
        // Encoding failures become AIDException code 44. The factory methods and decode pass
        // provider exceptions through unchanged.
        try {
            return provider.encode(object);
        } catch (Exception e) {
            throw Err.newErrorWithCause(Err.E_ASN_WRITE, e);
        }
    }

    /**
     * Create a new UTF8 string
     */
    public static Asn1Object newUtf8String(String value) {
        return provider.newUtf8String(value);
    }

    public static Asn1Object newBitString(byte[] data) {
        return provider.newBitString(data);
    }

    public static Asn1Object newObjectIdentifier(String oid) {
        return provider.newObjectIdentifier(oid);
    }

    public static Asn1Object newRawObject(byte[] data) {
        return provider.newRawObject(data);
    }

    /* LOW LEVEL IMPLEMENTATION METHODS */

    /**
     * Decode data into an Asn1Object.
     */
    public static Asn1Object decode(byte[] data) {
        return provider.decode(data);
    }

}
