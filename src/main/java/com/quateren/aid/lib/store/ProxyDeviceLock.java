/*
 * Default DeviceLock whose getKey always throws; DeviceIdLock extends it and overrides getKey.
 */
package com.quateren.aid.lib.store;

public class ProxyDeviceLock implements DeviceLock {
    private static String message = "ProxyDeviceLock: Unsupported method";
    
    @Override
    public String getKey() {
        throw new RuntimeException(message);
    }
}
