package com.quateren.aid.lib.asn1;

import asn1.PKI_abcefd;
import asn1.PKI_abcfde;
import asn1.PKI_abdcef;
import asn1.PKI_abdefc;
import asn1.PKI_abdfec;
import asn1.PKI_acdbef;
import asn1.PKI_acdebf;
import asn1.PKI_acefbd;
import asn1.PKI_acefdb;
import asn1.PKI_acfbde;
import asn1.PKI_acfdeb;
import asn1.PKI_acfebd;
import asn1.PKI_adbecf;
import asn1.PKI_adcbfe;
import asn1.PKI_adcefb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
* Note: This class uses the underlying ASN1 library.
*/

public final class DefaultAsn1Provider implements Asn1Provider {

    @Override
    public Asn1Reader parse(byte[] data) throws IOException {
        // Reads one object, which must be a sequence. Bytes after that object are not examined.
        PKI_abdfec sequence = PKI_abdfec.a(new PKI_abcfde(data).a());
        return new Asn1Reader(sequence);
    }


    @Override
    public Asn1Object newSequence() {
        return new Asn1Wrapper(new PKI_acfbde());
    }

    @Override
    public Asn1Object newInteger(int value) {
        return new Asn1Wrapper(new PKI_acefdb(value));
    }

    @Override
    public Asn1Object newTagged(int tag, Asn1Object obj) {
        PKI_acdebf value;
        // Conversion happens now, so children added to obj later are not part of the tagged
        // result.
        if (obj instanceof Asn1Constructed) {
            value = toAsn1Sequence((Asn1Constructed) obj);
        } else {
            // Any Asn1Object other than these two subclasses fails this cast.
            value = ((Asn1Wrapper) obj).value;
        }
        return new Asn1Wrapper(new PKI_adcbfe(false, tag, value));
    }

    @Override
    public Asn1Object newIa5String(String value) {
        return new Asn1Wrapper(new PKI_acefbd(value));
    }

    @Override
    public byte[] encode(Asn1Object object) throws IOException {
        PKI_acdebf enc;
        // Conversion happens at encode time, so an Asn1Constructed is encoded with its children as
        // of this call.
        if (object instanceof Asn1Constructed) {
            enc = toAsn1Sequence((Asn1Constructed) object);
        } else {
            enc = ((Asn1Wrapper) object).value;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PKI_abdefc asnOut = new PKI_abdefc(out);
        asnOut.a(enc);
        // Flushed before the buffer is read so that every written byte is captured.
        asnOut.flush();

        return out.toByteArray();
    }

    @Override
    public Asn1Object newUtf8String(String value) {
        return new Asn1Wrapper(new PKI_adcefb(value));
    }

    @Override
    public Asn1Object newBitString(byte[] data) {
        return new Asn1Wrapper(new PKI_acdbef(data));
    }

    @Override
    public Asn1Object newObjectIdentifier(String oid) {
        return new Asn1Wrapper(new PKI_acfdeb(oid));
    }

    @Override
    public Asn1Object newRawObject(byte[] data) {
        return new Asn1Wrapper(new PKI_acfebd(data));
    }


    /* LOW LEVEL METHODS */

    @Override
    public Asn1Object decode(byte[] data) {
        try {
            // A read error becomes an unchecked exception with its cause. A top-level object of
            // another type fails the cast.
            return new Asn1Wrapper((PKI_abdcef) new PKI_abcfde(data).a());
        } catch (IOException e) {
            throw new RuntimeException("Error creating ASN1Object from byte array", e);
        }
    }

    /**
     * Support method for conversion from Asn1Constructed to an ASN.1 sequence.
     */
    private PKI_acdebf toAsn1Sequence(Asn1Constructed object) {
        // Recurses once per nesting level of Asn1Constructed, and children keep insertion order.
        PKI_abcefd seq = new PKI_abcefd();
        Vector c = object.getChildren();
        for (int i = 0 ; i < c.size() ; i ++) {
            Asn1Object child = (Asn1Object) c.elementAt(i);

            if (child instanceof Asn1Constructed) {
                seq.a(toAsn1Sequence((Asn1Constructed) child));
            } else {
                seq.a(((Asn1Wrapper) child).value);
            }
        }
        return new PKI_adbecf(seq);
    }


    

}
