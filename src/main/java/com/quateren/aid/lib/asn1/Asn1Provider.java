/*
 * Defines the operations that Asn1 forwards to: reading DER bytes into a reader or a wrapped
 * object, encoding objects back to bytes, and building primitive ASN.1 values.
 */
package com.quateren.aid.lib.asn1;

import java.io.IOException;

/*
 * An interface an Asn1 provider must implement.
 */
public interface Asn1Provider {

    Asn1Object decode(byte[] encodedData);
    
    Asn1Reader parse(byte[] data) throws IOException;
    
    /**
     * Accepts any Asn1Object the same provider built, including Asn1Constructed trees.
     */
    byte[] encode(Asn1Object object) throws IOException;
    
    
    Asn1Object newNull();
    
    Asn1Object newInteger(int value);
    
    Asn1Object newTagged(int tag, Asn1Object obj);
    
    Asn1Object newIa5String(String value);
    
    Asn1Object newUtf8String(String value);
    
    Asn1Object newBitString(byte[] data);
    
    Asn1Object newObjectIdentifier(String oid);
    
    Asn1Object newRawObject(byte[] data);

}
