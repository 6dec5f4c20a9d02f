/*
 * Implements Asn1Provider on BouncyCastle. The builders wrap library objects in Asn1Wrapper.
 * Asn1Constructed trees are turned into DER sequences only when encode or newTagged runs, and
 * parse hands the decoded top-level sequence to an Asn1Reader. Every Asn1Object passed in must be
 * either an Asn1Constructed or an Asn1Wrapper, because other subclasses fail the cast.
 */
package com.quateren.aid.lib.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
* Note: This class uses the underlying ASN1 library.
*/

public final class DefaultAsn1Provider implements Asn1Provider {

    @Override
    public Asn1Reader parse(byte[] data) throws IOException {
        // Only the first object in data is read. getInstance throws if that object is not a
        // SEQUENCE, and Asn1.parse turns the failure into an AIDException.
        ASN1Sequence sequence = ASN1Sequence.getInstance(new ASN1InputStream(data).readObject());
        return new Asn1Reader(sequence);
    }


    @Override
    public Asn1Object newNull() {
        return new Asn1Wrapper(DERNull.INSTANCE);
    }

    @Override
    public Asn1Object newInteger(int value) {
        return new Asn1Wrapper(new ASN1Integer(value));
    }

    @Override
    public Asn1Object newTagged(int tag, Asn1Object obj) {
        ASN1Encodable value;
        // A constructed argument is converted to a sequence here, so children added to it after
        // this call do not appear in the tagged object.
        if (obj instanceof Asn1Constructed) {
            value = toAsn1Sequence((Asn1Constructed) obj);
        } else {
            value = ((Asn1Wrapper) obj).value;
        }
        // explicit=false gives implicit tagging: the inner tag is replaced by the context tag. For
        // example, tag 0 on a sequence encodes starting with 0xA0.
        return new Asn1Wrapper(new DERTaggedObject(false, tag, value));
    }

    @Override
    public Asn1Object newIa5String(String value) {
        return new Asn1Wrapper(new DERIA5String(value));
    }

    @Override
    public byte[] encode(Asn1Object object) throws IOException {
        ASN1Encodable enc;
        if (object instanceof Asn1Constructed) {
            enc = toAsn1Sequence((Asn1Constructed) object);
        } else {
            enc = ((Asn1Wrapper) object).value;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // DER allows one encoding per value, so the same object tree always yields the same bytes.
        ASN1OutputStream asnOut = ASN1OutputStream.create(out, ASN1Encoding.DER);
        asnOut.writeObject(enc);
        // Flushing pushes any buffered bytes into out before they are copied.
        asnOut.flush();

        return out.toByteArray();
    }

    @Override
    public Asn1Object newUtf8String(String value) {
        return new Asn1Wrapper(new DERUTF8String(value));
    }

    @Override
    public Asn1Object newBitString(byte[] data) {
        return new Asn1Wrapper(new DERBitString(data));
    }

    @Override
    public Asn1Object newObjectIdentifier(String oid) {
        return new Asn1Wrapper(new ASN1ObjectIdentifier(oid));
    }

    @Override
    public Asn1Object newRawObject(byte[] data) {
        // The data becomes the contents of an OCTET STRING; it is not copied verbatim into the
        // output.
        return new Asn1Wrapper(new DEROctetString(data));
    }


    /* LOW LEVEL METHODS */

    @Override
    public Asn1Object decode(byte[] data) {
        try {
            // A read error becomes an unchecked exception with its cause.
            return new Asn1Wrapper(new ASN1InputStream(data).readObject());
        } catch (IOException e) {
            throw new RuntimeException("Error creating ASN1Object from byte array", e);
        }
    }

    /**
     * Support method for conversion from Asn1Constructed to an ASN.1 sequence.
     */
    private ASN1Encodable toAsn1Sequence(Asn1Constructed object) {
        // Children keep their insertion order, and nested Asn1Constructed nodes are converted
        // recursively. A node with no children yields an empty SEQUENCE.
        ASN1EncodableVector seq = new ASN1EncodableVector();
        Vector children = object.getChildren();
        for (int i = 0 ; i < children.size() ; i ++) {
            Asn1Object child = (Asn1Object) children.elementAt(i);

            if (child instanceof Asn1Constructed) {
                seq.add(toAsn1Sequence((Asn1Constructed) child));
            } else {
                seq.add(((Asn1Wrapper) child).value);
            }
        }
        return new DERSequence(seq);
    }


    

}
