/*
 * Encodes a nested ASN.1 structure through the default provider and parses it back. It checks each
 * child's tag byte and value, including two context-tagged inner sequences and a raw octet string.
 */
package com.quateren.aid.lib.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Asn1RoundTripTest {

    @Test
    public void writtenSequenceReadsBackWithTags() throws Exception {
        Asn1.setProvider(new DefaultAsn1Provider());
        Asn1Constructed pair = new Asn1Constructed();
        pair.addChild(Asn1.newInteger(7));
        pair.addChild(Asn1.newIa5String("name"));
        Asn1Constructed single = new Asn1Constructed();
        single.addChild(Asn1.newUtf8String("one"));
        Asn1Constructed root = new Asn1Constructed();
        // 123456 needs three content bytes, and "héllo" is six UTF-8 bytes because é takes two.
        root.addChild(Asn1.newInteger(123456));
        root.addChild(Asn1.newUtf8String("h\u00e9llo"));
        root.addChild(Asn1.newTagged(0, pair));
        root.addChild(Asn1.newTagged(3, single));
        root.addChild(Asn1.newRawObject(new byte[] {1, 2, 3}));

        Asn1Reader reader = Asn1.parse(Asn1.encode(root));

        assertEquals(5, reader.size());
        // 2 is the INTEGER tag and 12 the UTF8String tag.
        assertEquals(2, reader.getTag(0));
        assertEquals(123456, reader.getInt(0));
        assertEquals(12, reader.getTag(1));
        assertEquals("h\u00e9llo", reader.getString(1));
        // 0xA0 is the context-specific, constructed tag number 0; 0xA3 below is the same for
        // number 3.
        assertEquals(0xA0, reader.getTag(2));
        Asn1Reader tagged = reader.getTaggedSequence(2);
        assertEquals(7, tagged.getInt(0));
        assertEquals("name", tagged.getString(1));
        assertEquals(0xA3, reader.getTag(3));
        assertEquals("one", reader.getTaggedSequence(3).getString(0));
        // The raw object reads back with tag 4, which is OCTET STRING, and with its bytes
        // unchanged.
        assertEquals(4, reader.getTag(4));
        assertArrayEquals(new byte[] {1, 2, 3}, reader.getOctets(4));
    }
}
