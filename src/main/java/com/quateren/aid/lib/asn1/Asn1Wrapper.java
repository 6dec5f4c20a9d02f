package com.quateren.aid.lib.asn1;

import asn1.PKI_acdebf;

/**
 * This class constitutes the low level adapter pattern for ASN1 provider.
 * The ASN1 generators and parsers operate against the encapsulated value --
 * it is abstracted out from the rest of the code.
 */
public final class Asn1Wrapper extends Asn1Object {

    /**
     * The provider reads this field directly to build tagged values, sequences and encodings.
     */
    protected PKI_acdebf value;

    public Asn1Wrapper(PKI_acdebf encodable) {
        this.value = encodable;
    }
}
