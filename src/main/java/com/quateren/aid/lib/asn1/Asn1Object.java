package com.quateren.aid.lib.asn1;

/**
 * A wrapper of the ASN.1 library's ASN object.
 * The other parts of the library work against this type instead of
 * the ASN1 library's own classes.
 */
public class Asn1Object {

}
