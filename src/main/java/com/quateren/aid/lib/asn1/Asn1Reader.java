package com.quateren.aid.lib.asn1;

import asn1.PKI_abcedf;
import asn1.PKI_abdcfe;
import asn1.PKI_abdfec;
import asn1.PKI_abecfd;
import asn1.PKI_abedfc;
import asn1.PKI_acdbef;
import asn1.PKI_acdebf;
import asn1.PKI_acefbd;
import asn1.PKI_acefdb;
import asn1.PKI_acfbde;
import asn1.PKI_acfdeb;
import asn1.PKI_adbcfe;
import asn1.PKI_adcefb;

import com.quateren.crypto.BigNumber;

import java.io.IOException;

/**
 * A reader for an ASN1 sequence object.
 */
public class Asn1Reader {

    /**
     * Every getter addresses elements of this sequence by zero-based index.
     */
    private PKI_abdfec root;

    public Asn1Reader(PKI_abdfec root) {
        this.root = root;
    }

    /**
     * Returns the tag of the ASN object at the given index.
     */
    public int getTag(int index) {
        // Results follow the ASN.1 identifier byte. Universal types give their tag number, and
        // SEQUENCE and SET carry the constructed bit (0x30, 0x31). Tagged elements give 0xA0 plus
        // the tag, so [1] gives 0xA1.
        PKI_acdebf element = root.a(index);
        if (element instanceof PKI_abedfc) {
            // context-specific, constructed
            return 0x80 | 0x20 | ((PKI_abedfc) element).e();
        }
        if (element instanceof PKI_abdfec)    return 48; // SEQUENCE
        if (element instanceof PKI_abecfd)  return 49; // SET

        if (element instanceof PKI_abdcfe)    return 4; // OCTET STRING
        if (element instanceof PKI_adcefb)  return 12; // UTF8String
        if (element instanceof PKI_acefbd)    return 22; // IA5String
        if (element instanceof PKI_acefdb)    return 2; // INTEGER
        
        if (element instanceof PKI_acfbde)   return 5; // NULL
        if (element instanceof PKI_acfdeb)    return 6; // OBJECT IDENTIFIER
        if (element instanceof PKI_adbcfe) return 19; // PrintableString
        
        if (element instanceof PKI_acdbef)    return 3; // BIT STRING
        
        // Element types not listed are rejected instead of being given a guessed tag.
        throw new RuntimeException("Error peeking ASN1 object");
    }


    public int size() {
        return root.f();
    }


    public int getInteger(int index) {
        // For values that may not fit an int, getBigInteger reads the same element.
        return PKI_acefdb.a(root.a(index)).e().intValue();
    }

    /**
     * Accepts only the three string types that getTag maps to 12, 22 and 19. Any other element
     * throws.
     */
    public String getString(int index) {
        PKI_acdebf dec = root.a(index);
        if (dec instanceof PKI_adcefb) return PKI_adcefb.a(dec).e();
        else if (dec instanceof PKI_acefbd) return PKI_acefbd.a(dec).e();
        else if (dec instanceof PKI_adbcfe) return  PKI_adbcfe.a(dec).e();
       
        throw new RuntimeException("Error getting string");
    }

    public byte[] getEncoded(int index) {
        PKI_abcedf enc = (PKI_abcedf) root.a(index);
        try {
			return enc.b();
		} catch (IOException e) {
			// The IOException is not attached as cause.
			throw new RuntimeException("Error in I/O");
		}
    }

    public byte[] getOctets(int index) {
        return PKI_abdcfe.a(root.a(index)).f();
    }

    public byte[] getBitString(int index) {
        return PKI_acdbef.a(root.a(index)).e();
    }

    public String getOid(int index) {
        return PKI_acfdeb.a(root.a(index)).e();
    }
    
    public BigNumber getBigInteger(int index) {
        PKI_acdebf dec = root.a(index);
        return new BigNumber(PKI_acefdb.a(dec).e());
    }

    public Asn1Reader getSequence(int index) {
        PKI_acdebf dec = root.a(index);
        return new Asn1Reader(PKI_abdfec.a(dec));
    }

    public Asn1Reader getTaggedSequence(int index) {
        // The element must be a tagged element wrapping a sequence, one that getTag reports with
        // the 0xA0 bits.
        PKI_abedfc tagged = (PKI_abedfc) root.a(index);
        return new Asn1Reader(PKI_abdfec.a(tagged.f()));
    }
    
}
