/*
 * Plain holder for one typed block: its id, header, attributes and payload bytes.
 */
package com.quateren.aid.lib.block;

public final class SecureBlock {

    public int type;

    public String id;

    public BlockHeader header;

    public AttributeMap attributes = new AttributeMap();

    public byte[] data;
}
