/*
 * Implements MGF1. It fills maskLen bytes by hashing the seed followed by a 4-byte big-endian
 * counter that starts at 0, using the SHA1 digester from Crypto, so a provider must be installed
 * first.
 */
package com.quateren.base.crypto;

public class MGF {

    public static byte[] mgf1(byte[] seed, int maskLen) {
        byte[] counterBytes = new byte[4];
        byte[] mask = new byte[maskLen];

        int    i = 0;
        int counter = 0;
        
        Digester dig = Crypto.digester(Crypto.SHA1);

        while (i < maskLen) {

            counterBytes[0] = (byte) ((counter >> 24) & 0xFF); counterBytes[1] = (byte) ((counter >> 16) & 0xFF);
            counterBytes[2] = (byte) ((counter >>  8) & 0xFF); counterBytes[3] = (byte) ((counter >>  0) & 0xFF);

            dig.reset();
            dig.update(seed);
            dig.update(counterBytes);

            byte[] digest = dig.digest();

            // The final block is truncated: with 20-byte digests and maskLen 50, counters 0 and 1
            // fill 40 bytes and counter 2 supplies only 10.
            if (i + digest.length > maskLen) {
                System.arraycopy(digest, 0, mask, i, maskLen - i);
                i = maskLen;
            } else {
                System.arraycopy(digest, 0, mask, i, digest.length);
                i += digest.length;
            }

            ++counter;
        }

        return mask;
    }
}
