package com.quateren.aid.lib.asn1;

import java.util.Vector;

/**
 * A constructed sequence.
 * This is different from the sequence class of the ASN1 library, because that one is
 * closely tied to its implementation.
 */
public final class Asn1Constructed extends Asn1Object {
    /**
     * Children must be Asn1Wrapper or Asn1Constructed, since the default provider casts to those.
     */
    private Vector children = new Vector();

    public Vector getChildren() {
        // Returns the live vector, so changes made through it alter this object.
        return children;
    }

    public void addChild(Asn1Object object) {
        children.addElement(object);
    }
}
