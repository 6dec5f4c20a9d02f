/*
 * Plain holder pairing an Attribute with a byte array of data.
 */
package com.quateren.aid.lib.model;

public final class Entry {
    public Attribute attribute;
    public byte[] data;
}
