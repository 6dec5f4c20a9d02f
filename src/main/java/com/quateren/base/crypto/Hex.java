/*
 * Converts between bytes and hexadecimal text. encode writes two uppercase digits per byte, and
 * decode reads digits in either case through a 128-entry lookup table. Characters that are not hex
 * digits read as 0, and chars at or above 128 throw ArrayIndexOutOfBoundsException.
 */
package com.quateren.base.crypto;

public class Hex {
    protected static final char[] ENC = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    protected static final byte[] DEC = new byte[128];

    static {
        for (int i = 0; i < ENC.length; i++) DEC[ENC[i]] = (byte) i;
        DEC['a'] = DEC['A'];
        DEC['b'] = DEC['B'];
        DEC['c'] = DEC['C'];
        DEC['d'] = DEC['D'];
        DEC['e'] = DEC['E'];
        DEC['f'] = DEC['F'];
    }

    public static byte[] decode(String str) {
        int l = str.length();
        byte[] ret = new byte[(l + 1) / 2];
        int i = 0;
        // With odd-length input the first digit alone becomes the first byte, so "ABC" decodes to
        // {0x0A, 0xBC}; j = (i + 1) / 2 then puts each later pair in the next slot.
        if (l % 2 == 1) {
            ret[i++] = DEC[str.charAt(0)];
        }
        while (i < l) {
            int j = (i + 1) / 2;
            ret[j] = (byte) ((DEC[str.charAt(i++)] << 4) | DEC[str.charAt(i++)]);
        }
        return ret;
    }

    public static String encode(byte[] data) {
        int l = data.length;
        StringBuffer s = new StringBuffer(l * 2);
        for (int i = 0; i < l; i++) {
            int x = data[i] & 0xff;
            s.append(ENC[x >>> 4]);
            s.append(ENC[x & 0xF]);
        }
        return s.toString();
    }
}
