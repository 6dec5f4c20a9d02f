/*
 * Versioned, labelled holder of items, which DeviceLocker treats as SecureBlock objects.
 */
package com.quateren.aid.lib.block;

import java.util.Vector;

public final class Container {
    public int version;

    public String label;

    public Vector items = new Vector();

    public AttributeMap attributes = new AttributeMap();
}
