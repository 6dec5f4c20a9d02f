/*
 * Plain holder wrapping a single byte array with no other state.
 */
package com.quateren.aid.lib.model;

public final class Blob {
    public byte[] data;
}
