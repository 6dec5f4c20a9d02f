package com.quateren.aid.lib.b;

/**
 * Models a signature algorithm.
 */
public interface SignatureAlgorithm {
    /**
     * Returns the algorithm ID.
     */
    String getAlgorithm();


    /**
     * Signs the data using the current parameters.
     */
    byte[] sign(byte[] data);

}
