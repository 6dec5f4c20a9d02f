/*
 * Plain holder pairing an attribute name with its raw byte value.
 */
package com.quateren.aid.lib.model;

public final class Attribute {
    public byte[] value;
    public String name;
}
