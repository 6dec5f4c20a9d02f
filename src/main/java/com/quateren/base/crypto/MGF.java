package com.quateren.base.crypto;

public class MGF {

    public static byte[] mgf1(byte[] seed, int maskLen) {
        byte[] cnt = new byte[4];
        byte[] mask = new byte[maskLen];

        int    i = 0;
        int level = 0;
        
        Digester dig = Crypto.digester(Crypto.SHA1);

        while (i < maskLen) {

            cnt[0] = (byte) ((level >> 24) & 0xFF); cnt[1] = (byte) ((level >> 16) & 0xFF);
            cnt[2] = (byte) ((level >>  8) & 0xFF); cnt[3] = (byte) ((level >>  0) & 0xFF);

            dig.reset();
            dig.update(seed);
            dig.update(cnt);

            byte[] digest = dig.digest();

            if (i + digest.length > maskLen) {
                System.arraycopy(digest, 0, mask, i, maskLen - i);
                i = maskLen;
            } else {
                System.arraycopy(digest, 0, mask, i, digest.length);
                i += digest.length;
            }

            ++level;
        }

        return mask;
    }
}
