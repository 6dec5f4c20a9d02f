/*
 * Plain holder of an integer type tag, an iv array and a data array.
 */
package com.quateren.aid.lib.model;

public final class TypedBlob {
    public int type;
    public byte[] iv;
    public byte[] data;
}
