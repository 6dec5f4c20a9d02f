/*
 * XORs a derived key stream into a bit range of a byte array in place, trimming the mask where the
 * range starts or ends mid-byte. A digestType of 0 seeds the stream with the caller's key, 1 seeds
 * it with this mask's seed, and any other value fails.
 */
package com.quateren.aid.lib.block;

import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.AccountUrlCodec;
import com.quateren.aid.lib.Err;

public final class Mask {
    public byte[] seed;
    public String label;
    public int length;
    public byte[] salt;
    public int bitOffset;
    public int bitLength;
    public int digestType;

    /**
     * XORs the mask into data starting at dataOffset. Only the bits inside
     * [bitOffset, bitOffset + bitLength) are kept in the first and last mask bytes.
     */
    private static void xorRange(byte[] data, byte[] mask, int dataOffset, int length, int bitOffset, int bitLength) {
        mask[0] = (byte) (mask[0] & (0xFF >> (bitOffset % 8)));

        // For bitOffset 3 and bitLength 10, byteLen is 2, mask[0] keeps its low five bits (0x1F),
        // and the end bit 13 gives b = 0xF8. An end on a byte boundary makes b 0, so the whole
        // last byte stays.
        byte b = (byte) ~(0xFF >> ((bitOffset + bitLength) % 8));
        if (b != 0) {
            mask[length - 1] = (byte) (mask[length - 1] & b);
        }

        for (int i = 0; i < length; ++i) {
            data[dataOffset + i] ^= mask[i];
        }
    }

    public final void unmask(byte[] target, byte[] key) throws AIDException {
        if (0 != digestType && 1 != digestType)
            throw Err.newErrorWithMessage(Err.E_PROC_CRYPTO, "Invalid Digest.type " + digestType);
        byte[] streamSeed = 0 == digestType ? key : seed;
        int byteOffset = bitOffset / 8;
        int byteLen = (bitOffset + bitLength + 7) / 8 - byteOffset;
        xorRange(target, AccountUrlCodec.deriveKeyStream(streamSeed, byteLen), byteOffset, byteLen, bitOffset, bitLength);
    }
}
