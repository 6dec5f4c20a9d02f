package com.quateren.aid.lib.b;

/**
 * A record of signature information.
 */
public final class SignatureInfo {

    /**
     * Dotted identifier string taken from the algorithm sequence.
     */
    public String algorithm;

    /**
     * Still-encoded bytes, parsed further only for a supported algorithm.
     */
    public byte[] parameters;
}
