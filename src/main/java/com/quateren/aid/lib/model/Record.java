/*
 * Plain holder of an id, an Attribute and data, all in public fields.
 */
package com.quateren.aid.lib.model;

public final class Record {
    public byte[] id;
    public Attribute attribute;
    public byte[] data;
}
