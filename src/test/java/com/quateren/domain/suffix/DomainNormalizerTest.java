/*
 * Reduces a host to a lower-cased domain just below its public suffix, with a leading dot.
 */
package com.quateren.domain.suffix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DomainNormalizerTest {

    @Test
    public void reducesHostToDomainBelowItsSuffix() {
        assertEquals(".example.com", DomainNormalizer.normalize("www.Example.com"));
        assertEquals(".shop.co.uk", DomainNormalizer.normalize("shop.co.uk"));
        // The whole a.b.kawasaki.jp is kept, which makes b.kawasaki.jp count as the suffix.
        assertEquals(".a.b.kawasaki.jp", DomainNormalizer.normalize("a.b.kawasaki.jp"));
    }

    @Test
    public void ideographicFullStopsAreDots() {
        // U+3002 and U+FF0E are read as dots, and the www label is dropped as usual.
        assertEquals(".shop.co.uk", DomainNormalizer.normalize("www.shop\u3002co\uff0euk"));
    }

    @Test
    public void singleLabelAndAddressFallBackToLabels() {
        assertEquals("intranet", DomainNormalizer.normalize("intranet"));
        // An address is treated as plain labels, so only its last three remain.
        assertEquals(".168.1.10", DomainNormalizer.normalize("192.168.1.10"));
    }
}
