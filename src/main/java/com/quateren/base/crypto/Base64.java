/*
 * Contract for encoding bytes to a string and decoding it back, obtained through Crypto.base64().
 */
package com.quateren.base.crypto;

public interface Base64 {
    String encode(byte[] data);

    byte[] decode(String encdata);
}
