package com.quateren.aid.lib.store;

/**
 * Supplies the device key that DeviceLocker mixes into a stored wallet.
 */
public interface DeviceLock {
    String getKey();
}
