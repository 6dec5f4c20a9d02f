/*
 * Abstract encoder and decoder whose instances come only from a provider loaded once by
 * reflection. forName and isSupported both ask that provider and treat a null answer as
 * unsupported.
 */
package com.quateren.base.charset;

import java.io.UnsupportedEncodingException;

public abstract class Charset {
    public static int US_ASCII = 1;
    public final static int ISO_8859_1 = 2;
    public final static int UTF_8 = 3;
    public final static int UTF_16 = 4;

    private static CharsetProvider provider = null;

    static {

        // If the provider is available then get it.
        try {
            // Any failure to find, instantiate or cast the class is swallowed and leaves provider
            // null. After that, forName always throws and isSupported always returns false.
            Class clazz = Class.forName("com.quateren.base.charset.CharsetProviderImpl");
            if (clazz != null) {
                provider = (CharsetProvider) clazz.newInstance();
            }
        } catch (Exception e) {
        }
    }

    public static Charset defaultCharset() throws UnsupportedEncodingException {
        // Throws UnsupportedEncodingException when no provider is loaded or the provider has no
        // utf-8 charset.
        return Charset.forName("utf-8");
    }

    public abstract byte[] encode(char[] data);
    public abstract char[] decode(byte[] data);

    public static Charset forName(String charEncoding) throws UnsupportedEncodingException {
        Charset cs = null;

        if (provider != null) {
            cs = provider.charsetForName(charEncoding);
        }

        if (cs == null) {
            throw new UnsupportedEncodingException(charEncoding + " charset is not supported");
        }

        return cs;
    }

    public static boolean isSupported(String charEncoding) {
        if (provider != null) {
            Charset cs = provider.charsetForName(charEncoding);
            if (cs != null) {
                return true;
            }
        }

        return false;
    }

}
