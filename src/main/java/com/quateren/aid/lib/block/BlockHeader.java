/*
 * Plain holder for a Mask and the header bytes that DeviceLocker rewrites.
 */
package com.quateren.aid.lib.block;

public final class BlockHeader {
    public Mask mask;
    public byte[] data;
}
