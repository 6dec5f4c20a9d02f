/*
 * Stores named attribute values in a Hashtable as byte arrays, and adds string access by encoding
 * to and decoding from UTF-8. A null value passed to either setter removes the name, so a stored
 * entry is never null, and a null from getBytes or getString means the name is absent.
 */
package com.quateren.aid.lib.block;

import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.Err;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

/* Named meta-data attached to an object. Values are kept as bytes; strings are stored as UTF-8. */
public final class AttributeMap {
    /**
     * Hashtable rejects null keys, so every method here throws NullPointerException for a null
     * name. Arrays are stored and returned by reference, not copied.
     */
    private Hashtable values = new Hashtable(); // <String, byte[]>

    public final Enumeration keys() {
        return values.keys();
    }

    /** Do nothing if value is not present. */
    private void removeValue(String name) {
        values.remove(name);
    }

    public final void setBytes(String name, byte[] value) {
        if (value == null)
            removeValue(name);
        else
            values.put(name, value);
    }

    public final byte[] getBytes(String name) {
        return (byte[]) values.get(name);
    }

    public final void setString(String name, String value) throws AIDException {
        if (value == null)
            removeValue(name);
        else
            try {
                setBytes(name, value.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                throw Err.newErrorWithCause(Err.E_UNSUPPORTED_ENCODING, e);
            }
    }

    public final String getString(String name) throws AIDException {
        byte[] value = getBytes(name);
        if (value == null)
            return null;
        else
            try {
                return new String(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw Err.newErrorWithCause(Err.E_UNSUPPORTED_ENCODING, e);
            }
    }
}
