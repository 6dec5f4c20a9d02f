/*
 * Static character helpers; digit only forwards to java.lang.Character.
 */
package com.quateren.base;

public class Character {
    public static int digit(char numericChar, int radix) {
        return java.lang.Character.digit(numericChar, radix);
    }

    /**
     * True for 0x09–0x0D, 0x1C–0x20, 0x1680, 0x2000–0x200B except 0x2007, 0x2028, 0x2029 and
     * 0x3000, so '\t' is true and 0x00A0 is false.
     */
    public static boolean isWhitespace(char c) {
        return (c >= 0x1c && c <= 0x20) || (c >= 0x9 && c <= 0xd) || c == 0x1680 || (c >= 0x2000 && c != 0x2007 && c <= 0x200b) || c == 0x2028
                                || c == 0x2029 || c == 0x3000;
    }
}
