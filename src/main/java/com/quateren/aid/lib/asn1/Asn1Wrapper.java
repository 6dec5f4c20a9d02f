package com.quateren.aid.lib.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * This class constitutes the low level adapter pattern for ASN1 provider.
 * The ASN1 generators and parsers operate against the encapsulated value --
 * it is abstracted out from the rest of the code.
 */
public final class Asn1Wrapper extends Asn1Object {

    /**
     * The provider reads this field directly to build tagged values, sequences and encodings.
     */
    protected ASN1Encodable value;

    public Asn1Wrapper(ASN1Encodable encodable) {
        this.value = encodable;
    }
}
