/*
 * Reads the elements of one ASN.1 SEQUENCE by position and converts each to a Java value through
 * BouncyCastle's getInstance checks. getTag lets a caller look at an element's type before
 * choosing a getter. getSequence and getTaggedSequence return new readers over nested sequences,
 * so a caller walks a structure one level at a time. Each getter indexes root directly, so an
 * index outside 0..size()-1 or an element of the wrong type fails with a runtime exception from
 * the library.
 */
package com.quateren.aid.lib.asn1;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1IA5String;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1PrintableString;
import org.bouncycastle.asn1.ASN1UTF8String;

import com.quateren.crypto.BigNumber;

import java.io.IOException;

/**
 * A reader for an ASN1 sequence object.
 */
public class Asn1Reader {

    /**
     * Assigned only in the constructor; every getter reads from this one sequence.
     */
    private ASN1Sequence root;

    public Asn1Reader(ASN1Sequence root) {
        this.root = root;
    }

    /**
     * Returns the tag of the ASN object at the given index.
     */
    public int getTag(int index) {
        ASN1Encodable element = root.getObjectAt(index);
        // Tagged objects are checked first and are reported as context-specific and constructed,
        // whatever their inner type. For example, tag number 1 gives 0x80|0x20|1 = 0xA1 (161).
        if (element instanceof ASN1TaggedObject) {
            // context-specific, constructed
            return 0x80 | 0x20 | ((ASN1TaggedObject) element).getTagNo();
        }
        // SEQUENCE and SET carry the constructed bit 0x20, so 48 is 0x30 and 49 is 0x31; the other
        // returned values are plain universal tag numbers.
        if (element instanceof ASN1Sequence)    return 48; // SEQUENCE
        if (element instanceof ASN1Set)  return 49; // SET

        if (element instanceof ASN1OctetString)    return 4; // OCTET STRING
        if (element instanceof ASN1UTF8String)  return 12; // UTF8String
        if (element instanceof ASN1IA5String)    return 22; // IA5String
        if (element instanceof ASN1Integer)    return 2; // INTEGER
        
        if (element instanceof ASN1Null)   return 5; // NULL
        if (element instanceof ASN1ObjectIdentifier)    return 6; // OBJECT IDENTIFIER
        if (element instanceof ASN1PrintableString) return 19; // PrintableString
        
        if (element instanceof ASN1BitString)    return 3; // BIT STRING
        
        // Any other element type ends the check with an unchecked exception rather than a sentinel
        // tag.
        throw new RuntimeException("Error peeking ASN1 object");
    }


    public int size() {
        return root.size();
    }


    public int getInt(int index) {
        // BigInteger.intValue keeps only the low 32 bits, so values outside the int range come
        // back altered; getBigInteger returns the full value.
        return ASN1Integer.getInstance(root.getObjectAt(index)).getValue().intValue();
    }

    public String getString(int index) {
        ASN1Encodable dec = root.getObjectAt(index);
        // Only UTF8String, IA5String and PrintableString are accepted; any other type, OCTET
        // STRING included, throws.
        if (dec instanceof ASN1UTF8String) return ASN1UTF8String.getInstance(dec).getString();
        else if (dec instanceof ASN1IA5String) return ASN1IA5String.getInstance(dec).getString();
        else if (dec instanceof ASN1PrintableString) return  ASN1PrintableString.getInstance(dec).getString();
       
        throw new RuntimeException("Error getting string");
    }

    public byte[] getEncoded(int index) {
        ASN1Object enc = (ASN1Object) root.getObjectAt(index);
        try {
			// Returns the element's complete encoding, with tag and length, so it can be stored or
			// parsed again on its own; an IOException is rethrown unchecked.
			return enc.getEncoded();
		} catch (IOException e) {
			throw new RuntimeException("Error in I/O");
		}
    }

    public byte[] getOctets(int index) {
        return ASN1OctetString.getInstance(root.getObjectAt(index)).getOctets();
    }

    public byte[] getBitString(int index) {
        return ASN1BitString.getInstance(root.getObjectAt(index)).getBytes();
    }

    public String getOid(int index) {
        return ASN1ObjectIdentifier.getInstance(root.getObjectAt(index)).getId();
    }
    
    public BigNumber getBigInteger(int index) {
        ASN1Encodable dec = root.getObjectAt(index);
        return new BigNumber(ASN1Integer.getInstance(dec).getValue());
    }

    public Asn1Reader getSequence(int index) {
        ASN1Encodable dec = root.getObjectAt(index);
        return new Asn1Reader(ASN1Sequence.getInstance(dec));
    }

    public Asn1Reader getTaggedSequence(int index) {
        ASN1TaggedObject tagged = (ASN1TaggedObject) root.getObjectAt(index);
        // Passing false reads the tagged content as an implicitly tagged SEQUENCE, which matches
        // DefaultAsn1Provider.newTagged building DERTaggedObject with explicit set to false.
        return new Asn1Reader(ASN1Sequence.getInstance(tagged, false));
    }
    
}
